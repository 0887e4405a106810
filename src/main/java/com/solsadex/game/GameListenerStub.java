/*
 * Implements every GameListener method with no real behavior. Void calls return at once, boolean
 * queries answer false, manager getters return null, and the advert size is the V2d.V0 constant.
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

public class GameListenerStub implements GameListener {

	@Override
	public void registerExecutable(Executable executable) {

	}

	@Override
	public void registerPlayable(Playable playable) {

	}

	@Override
	public void registerTiledBackground(TiledBackground tiledBackground) {

	}

	@Override
	public void onEndGame() {

	}

	/**
	 * Multitouch and joystick support are both reported absent.
	 */
	@Override
	public boolean isMultitouchSupported() {
		return false;
	}

	@Override
	public void setAdvertVisible(boolean visible) {

	}

	@Override
	public void showFullScreenAdvert() {

	}

	@Override
	public void hideFullScreenAdvert() {

	}

	@Override
	public void showTextInput(TextInputType type, TextInputListener listener, String initialText) {

	}

	@Override
	public void hideTextInput() {

	}

	@Override
	public void sendScore(int level, int score, String name) {

	}

	@Override
	public void sendCaughtException(Exception e) {

	}

	@Override
	public boolean isJoystickEnabled() {
		return false;
	}

	@Override
	public void zoom(float z) {

	}

	@Override
	public void openRatingPage() {

	}

	@Override
	public void setUserInputParameters(int longClickTime, int movingMinimumRange, List<V2d> joystickParameters) {

	}

	@Override
	public FilesManager getFilesManager() {
		// Each manager getter in this stub returns null, so a caller using it must check the
		// result before dereferencing it.
		return null;
	}

	@Override
	public Analytics getAnalytics() {
		return null;
	}

	@Override
	public EffectsManager getEffectsManager() {
		return null;
	}

	@Override
	public NotificationsManager getNotificationsManager() {
	    return null;
	}

	/**
	 * Custom bug-report data and backup requests are dropped without being stored.
	 */
	@Override
	public void putCustomDataForBugReport(String key, String value) {

	}

	@Override
	public void doBackup() {
	}

	@Override
	public boolean isShowingAds() {
		// Ads are reported as not showing, which matches the V2d.V0 size below.
		return false;
	}

	@Override
	public V2d getAdvertSize() {
		// Returns the V2d.V0 constant instead of null, so callers can read the size without a null
		// check.
		return V2d.V0;
	}
}
