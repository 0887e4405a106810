package com.solsadex.game.map2d.impl;

import com.solsadex.game.map2d.AStarHeuristic;
import com.solsadex.game.map2d.Mover;
import com.solsadex.game.map2d.TileBasedMap;

/**
 * Estimates the cost to the target as the least number of steps needed to
 * reach it, each at the cheapest step cost. With diagonal movement a step
 * changes both coordinates, so the count is the larger distance, otherwise
 * the sum of the distances.
 */
public class StepsHeuristic implements AStarHeuristic {

	private boolean diagonal;

	private float stepCost;

	public StepsHeuristic(boolean diagonal, float stepCost) {
		this.diagonal = diagonal;
		this.stepCost = stepCost;
	}

	@Override
	public float getCost(TileBasedMap map, Mover mover, int x, int y, int tx,
			int ty) {
		int dx = Math.abs(tx - x);
		int dy = Math.abs(ty - y);
		int steps = diagonal ? Math.max(dx, dy) : dx + dy;
		return steps * stepCost;
	}

}
