/*
 * Holds the screen data of a pointer event: one or two positions, a move vector and a screen shift
 * offset for each position. The constructors chain, each adding fields to the one it calls, and
 * any field a chosen constructor skips stays null.
 */
package com.solsadex.game.event;

import com.solsadex.game.util.V2d;

public class UIEvent extends Event {

	private V2d position;
	private V2d move;
	private V2d screenShiftOffset;
	private V2d secondScreenShiftOffset;
	private V2d secondPosition;

	public UIEvent(int eventType) {
		super(eventType);
	}
	
	public UIEvent(int eventType, V2d p, V2d sso) {
		this(eventType);
		position = p;
		screenShiftOffset = sso;
	}

	public UIEvent(int eventType, V2d p, V2d m, V2d sso) {
		this(eventType, p, sso);
		move = m;
	}
	
	public UIEvent(int eventType, V2d pos1, V2d pos2, V2d move, V2d sso1, V2d sso2) {
		this(eventType, pos1, move, sso1);
		secondPosition = pos2;
		secondScreenShiftOffset = sso2;
	}

	public V2d getPosition() {
		return position;
	}
	
	public V2d getSecondPosition() {
		return secondPosition;
	}
	
	/**
	 * Adds the screen shift offset to the raw position, so it needs a constructor that sets both.
	 * The second-position variant needs the six-argument constructor.
	 */
	public V2d getShiftedPosition() {
		return V2d.add(position, screenShiftOffset);
	}
	
	public V2d getShiftedSecondPosition() {
		return V2d.add(secondPosition, secondScreenShiftOffset);
	}
	
	public void setMove(V2d m) {
		move = m;
	}
	
	public V2d getMove() {
		return move;
	}
	
	public V2d getScreenShiftOffset() {
		return screenShiftOffset;
	}
	
	public V2d getSecondScreenShiftOffset() {
		return secondScreenShiftOffset;
	}

}
