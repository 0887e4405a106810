/*
 * Holds a level name that stays "0" until setLevelName replaces it.
 */
package com.solsadex.game;

public class GameLevel {

	private String levelName = "0";

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public String getLevelName() {
		return levelName;
	}
}
