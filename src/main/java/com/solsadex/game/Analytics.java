package com.solsadex.game;

/**
 * Receives game events for tracking; every method in AnalyticsStub does nothing.
 */
public interface Analytics {
	
	public void trackGameEnd(boolean win, String reason);
	
	public void trackLevelTime(long time, String levelName);
	
	public void trackDifficulty(int gameSpeed, String reason);
	
	/**
	 * some error happen in game
	 * @param error - short error name
	 * @param message - detailed message
	 */
	public void trackError(String error, String message);

	public void release();
	
}
