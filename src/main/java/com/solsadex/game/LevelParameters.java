/*
 * Carries a difficulty value that is fixed at construction, since no setter exists.
 */
package com.solsadex.game;

public class LevelParameters {

	private int difficulty;

	public LevelParameters(int difficulty) {
		this.difficulty = difficulty;
	}

	public int getDifficulty() {
		return this.difficulty;
	}
}
