/*
 * Carries the Playable to remove under the REMOVE_PLAYABLE code, holding the reference given at
 * construction.
 */
package com.solsadex.game.event;

import com.solsadex.game.model.Playable;

public class RemovePlayableEvent extends Event {

	private Playable playable;
	
	public RemovePlayableEvent(Playable p) {
		super(REMOVE_PLAYABLE);
		playable = p;
	}
	
	public Playable getPlayable() {
		return playable;
	}
	
}
