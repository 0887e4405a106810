/*
 * Contract for a holder of level points that spends them by parameter and hosts playables.
 */
package com.pelnonor.commons;

import com.solsadex.game.model.Playable;

public interface LevelPoints {	 
	
	public int getLevelPoints();
	
	public void spendLevelPoint(int param, int value);
	
	public Playable add(Playable playable);
	
	public void remove(Playable playable);
	
}
