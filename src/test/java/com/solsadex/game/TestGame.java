package com.solsadex.game;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.game.effects.EffectsManager;
import com.solsadex.game.effects.NotificationsManager;
import com.solsadex.game.effects.Sound;
import com.solsadex.game.event.ScreenResizeEvent;
import com.solsadex.game.model.Playable;
import com.solsadex.game.task.Executable;
import com.solsadex.game.task.TaskExecutor;
import com.solsadex.game.util.FilesManager;
import com.solsadex.game.util.V2d;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the game as TowerGameActivity does (GameController.createInstance + start), on a listener
 * without the game screen, the way GameContextAdapter does with GameListenerStub.
 */
class TestGame extends GameListenerStub {

	final FilesManagerImpl files = new FilesManagerImpl(RuntimeEnvironment.getApplication());
	final List<String> notifications = new ArrayList<String>();
	GameControllerImpl controller;
	Scenario scenario;
	TaskExecutor executor;
	boolean ended;

	/** Starts a game the way TowerGameActivity.onResume does and lets the start event run. */
	static TestGame start(boolean newGame, String slot) throws Exception {
		TestGame game = new TestGame();
		game.controller = (GameControllerImpl) GameController.createInstance(game, SpecificGS.AVAILABLE_MAPS);
		String level = game.files.readSetting("level" + slot, "1");
		game.controller.start(newGame, slot, level, new LevelParameters(1));
		game.run();
		return game;
	}

	/** One frame: what GameRenderer.onDrawFrame does with the executor, after a screen of 800x480. */
	void run() {
		if (scenario.getScreenSize().getX() == 0) {
			scenario.onEvent(new ScreenResizeEvent(new V2d(800, 480)));
		}
		executor.execute();
	}

	@Override
	public void registerExecutable(Executable executable) {
		executor = (TaskExecutor) executable;
	}

	@Override
	public void registerPlayable(Playable playable) {
		if (playable != null) {
			scenario = (Scenario) playable;
		}
	}

	@Override
	public void onEndGame() {
		ended = true;
	}

	@Override
	public FilesManager getFilesManager() {
		return files;
	}

	@Override
	public Analytics getAnalytics() {
		return new AnalyticsStub();
	}

	@Override
	public EffectsManager getEffectsManager() {
		return new EffectsManager() {
			public void playSound(Sound sound) { }
			public void playMusic() { }
			public void playMusic(List<String> musics) { }
			public void playMusic(String music) { }
			public void pause(boolean pause) { }
			public void vibrate(int milis) { }
			public void setSoundsVolume(float volume) { }
		};
	}

	@Override
	public NotificationsManager getNotificationsManager() {
		return new NotificationsManager() {
			public void showNotification(String text, int milis) {
				notifications.add(text);
			}
			public boolean showDialog(String message) {
				return false;
			}
			public String getDialogText() {
				return null;
			}
			public String getString(String string) {
				return string;
			}
		};
	}
}
