/*
 * Declares moving to the next level, reloading it, finishing it, and naming the current one.
 */
package com.solsadex.game;

public interface LevelLoader {

	void loadNextLevel();

	void reloadCurrentLevel();

	void levelFinished();

	String getCurrentLevelName();

}
