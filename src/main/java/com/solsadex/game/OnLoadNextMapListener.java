/*
 * Declares loading a map by name with level parameters, returning a boolean.
 */
package com.solsadex.game;

public interface OnLoadNextMapListener {

	boolean loadLevel(String mapName, LevelParameters levelParameters);

}
