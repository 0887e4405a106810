/*
 * Anything playable through EffectsManager.playSound, identified only by its name.
 */
package com.solsadex.game.effects;

public interface Sound {

	String getName();

}
