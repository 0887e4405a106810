/*
 * Implements every Analytics method with an empty body, so calls are accepted and dropped and
 * release frees nothing.
 */
package com.solsadex.game;

public class AnalyticsStub implements Analytics {

	@Override
	public void trackError(String error, String message) { }

	@Override
	public void trackDifficulty(int diff, String info) { }

	@Override
	public void trackGameEnd(boolean win, String reason) { }

	@Override
	public void trackLevelTime(long time, String levelName) { }
	
	@Override
	public void release() { }

	
}
