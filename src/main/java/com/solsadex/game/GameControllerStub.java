/*
 * Overrides each shown GameController operation with an empty body, so calls to start, load,
 * reload, finish or release a level do nothing.
 */
package com.solsadex.game;

import com.solsadex.game.model.TiledBackground;

public class GameControllerStub extends GameController {

	@Override
	public void start(boolean withLoading, String fileName, String levelName, LevelParameters params) {

	}

	@Override
	public void start(TiledBackground isoMap, GameLevel gameLevel, LevelParameters parameters) {

	}

	@Override
	public void loadNextLevel() {

	}

	@Override
	public void reloadCurrentLevel() {

	}

	@Override
	public void levelFinished() {

	}

	@Override
	public String getCurrentLevelName() {
		// No level is tracked, so callers always receive null here.
		return null;
	}

	@Override
	public void release() {

	}

	@Override
	public boolean loadLevel(String mapName, LevelParameters levelParameters) {
		// Answers false for any map name and parameters, and loads nothing.
		return false;
	}
}
