/*
 * Declares two event type codes and one shared, prebuilt RpgEvent for each, so callers can reuse
 * them instead of constructing new events.
 */
package com.pelnonor.logic;

import com.solsadex.game.event.Event;

public class RpgEvent extends Event{
	public static final int GRAVEPACK_CLEAR = 116;
	public static final int WORK_END = 125;
	
	
	public static final RpgEvent gravePackClearEvent = new RpgEvent(GRAVEPACK_CLEAR);
	public static final RpgEvent workEndEvent = new RpgEvent(WORK_END);
	
	public RpgEvent(int type){
		super(type);
	}
}
