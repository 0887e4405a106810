/*
 * Declares the controller lifecycle: start from a background and level or from game and level
 * files, load, reload and advance levels, signal a finished level, and release. createInstance
 * builds the concrete class by reflection from a fixed class name.
 */
package com.solsadex.game;

import com.solsadex.game.model.TiledBackground;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public abstract class GameController {

	public abstract void start(TiledBackground background, GameLevel gameLevel, LevelParameters lp);
	public abstract void start(boolean isLoad, String gameFile, String levelFile, LevelParameters lp);
	public abstract boolean loadLevel(String levelName, LevelParameters lp);
	public abstract void reloadCurrentLevel();
	public abstract void loadNextLevel();
	public abstract void levelFinished();
	public abstract String getCurrentLevelName();
	public abstract void release();
	
	
	public static GameController createInstance(GameListener gameListener, List<String> options) throws IllegalArgumentException, SecurityException, InstantiationException, IllegalAccessException, InvocationTargetException, ClassNotFoundException{
		// getConstructors lists only public constructors, in no specified order. Index 0 must
		// accept (GameListener, List), or newInstance throws IllegalArgumentException. With no
		// public constructor, this line throws ArrayIndexOutOfBoundsException.
		Constructor<?> c = Class.forName("com.solsadex.game.GameControllerImpl").getConstructors()[0];
		Object[] params = {gameListener, options};
		return (GameController) c.newInstance(params);
	}
}
