/*
 * Receives score submissions from Engine; its constructor and sendScore both have empty bodies.
 */
package com.solsadex.android.engine;

import android.content.Context;

public class HighScores {

	public HighScores(Context context) {
	}

	public void sendScore(int playerId, int score, String nick) {
		
	}
}
