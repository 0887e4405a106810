/*
 * Declares the callbacks that game code calls on its host. They cover registering executables,
 * playables and tiled backgrounds, and ending the game. They also cover showing adverts and text
 * input, sending scores and caught exceptions, and handing out file, analytics, effects and
 * notification managers.
 */
package com.solsadex.game;

import com.solsadex.game.effects.EffectsManager;
import com.solsadex.game.effects.NotificationsManager;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.FilesManager;
import com.solsadex.game.util.V2d;

import java.util.List;

public interface GameListener {

	void registerExecutable(Executable executable);

	void registerPlayable(Playable playable);

	void registerTiledBackground(TiledBackground tiledBackground);

	void onEndGame();

	void setAdvertVisible(boolean visible);

	void showFullScreenAdvert();

	void hideFullScreenAdvert();

	void showTextInput(TextInputType type, TextInputListener listener, String initialText);

	void hideTextInput();

	boolean isMultitouchSupported();

	void sendScore(int level, int score, String name);

	void sendCaughtException(Exception e);

	boolean isJoystickEnabled();

	void zoom(float z);

	void openRatingPage();

	/**
	 * Passes the long-click time, the minimum moving range and the joystick points together in one
	 * call.
	 */
	void setUserInputParameters(int longClickTime, int movingMinimumRange, List<V2d> joystickParameters);

	FilesManager getFilesManager();

	Analytics getAnalytics();

	EffectsManager getEffectsManager();

	NotificationsManager getNotificationsManager();

	void putCustomDataForBugReport(String key, String value);

	void doBackup();

	boolean isShowingAds();

	/**
	 * GameListenerStub answers V2d.V0 here, to match its report that no ads are showing.
	 */
	V2d getAdvertSize();
}
