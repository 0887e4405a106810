/*
 * Ordered list of step positions, built with prependStep, which puts each new step first, and
 * consumed from the front with takeStep. getDestination returns the last step and throws on an
 * empty path.
 */
package com.solsadex.game.map2d.impl;

import com.solsadex.game.util.V2d;

import java.util.ArrayList;

public class Path {

	private ArrayList<V2d> steps;

	public Path() {
		steps = new ArrayList<V2d>();
	}

	public void prependStep(int x, int y) {
		steps.add(0, new V2d(x, y));
	}

	public V2d takeStep() {
		return steps.remove(0);
	}

	public boolean isEmpty() {
		return steps.isEmpty();
	}

	/**
	 * Returns the internal list itself, so changes made through it change the path.
	 */
	public ArrayList<V2d> getSteps() {
		return steps;
	}

	public V2d getDestination() {
		return steps.get(steps.size() - 1);
	}

	@Override
	public String toString() {
		StringBuffer s = new StringBuffer();
		for (V2d step : steps) {
			s.append(step);
			s.append(",");
		}
		if(s.length() > 0){
			s.deleteCharAt(s.length()-1);
		}
		return super.toString() + "( " + s.toString() + " )";
	}

}
