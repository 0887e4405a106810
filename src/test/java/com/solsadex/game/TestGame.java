package com.solsadex.game;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.android.engine.view.GameRenderer;
import com.solsadex.android.engine.view.NoOpGL;
import com.solsadex.game.effects.EffectsManager;
import com.solsadex.game.effects.NotificationsManager;
import com.solsadex.game.effects.Sound;
import com.solsadex.game.event.Event;
import com.solsadex.game.event.ScreenResizeEvent;
import com.solsadex.game.event.TextInputEvent;
import com.solsadex.game.event.UIEvent;
import com.solsadex.game.model.Playable;
import com.solsadex.game.task.Executable;
import com.solsadex.game.task.TaskExecutor;
import com.solsadex.game.util.FilesManager;
import com.solsadex.game.util.V2d;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the game as TowerGameActivity does (GameController.createInstance + start), on a listener
 * without the game screen, the way GameContextAdapter does with GameListenerStub.
 */
public class TestGame extends GameListenerStub {

	final FilesManagerImpl files = new FilesManagerImpl(RuntimeEnvironment.getApplication());
	final List<String> notifications = new ArrayList<String>();
	GameControllerImpl controller;
	Scenario scenario;
	TaskExecutor executor;
	boolean ended;
	/** the listener of the text input the game asked for last, as TextInput keeps it. */
	TextInputListener textInput;
	/** the game screen's renderer, once frames are drawn (see draw) */
	private GameRenderer renderer;
	private final NoOpGL gl = new NoOpGL();

	/** Starts a game the way TowerGameActivity.onResume does and lets the start event run. */
	static TestGame start(boolean newGame, String slot) throws Exception {
		TestGame game = new TestGame();
		// run() below reads scenario and executor, so both must have come in through
		// registerExecutable and registerPlayable by the time start returns.
		game.controller = (GameControllerImpl) GameController.createInstance(game, SpecificGS.AVAILABLE_MAPS);
		// The level is kept per save slot under "level" + slot; a slot with no saved level starts
		// at "1".
		String level = game.files.readSetting("level" + slot, "1");
		game.controller.start(newGame, slot, level, new LevelParameters(1));
		game.run();
		return game;
	}

	/** One frame: what GameRenderer.onDrawFrame does with the executor, after a screen of 800x480. */
	void run() {
		// A width of 0 means no resize has reached the scenario yet. After the first 800x480
		// resize, later frames send none.
		if (scenario.getScreenSize().getX() == 0) {
			scenario.onEvent(new ScreenResizeEvent(new V2d(800, 480)));
		}
		executor.execute();
	}

	/** From now on GameRenderer draws the frames, as on the game screen, with a GL that draws nothing. */
	void draw() {
		renderer = new GameRenderer(files, RuntimeEnvironment.getApplication().getAssets());
		renderer.registerExecutable(executor);
		renderer.registerPlayable(scenario);
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, 800, 480);
		renderer.registerTiledBackground(scenario.getTiledBackground());
	}

	/** Unloads what the renderer loaded: the packs and their states are static, shared with the next game screen. */
	void release() {
		if (renderer != null) {
			renderer.release();
		}
	}

	/** One frame of GameRenderer.onDrawFrame: tasks, then the sprite positions, animations and the camera. */
	void frame() {
		if (renderer != null) {
			renderer.onDrawFrame(gl);
			return;
		}
		run();
		update(scenario);
		scenario.getTiledBackground().update();
	}

	private static void update(Playable p) {
		if (p.getSpriteModel() != null) {
			p.getSpriteModel().updatePosition();
			p.getSpriteModel().updateAnimation();
		}
		// Iterates over a copy, so a child added or removed during its update does not break the
		// loop.
		for (Playable child : new ArrayList<Playable>(p.getContainedPlayables())) {
			update(child);
		}
	}

	/** Plays frames until the condition holds or 10 s pass; game time runs 20 times faster meanwhile. */
	boolean runUntil(Callable<Boolean> condition) throws Exception {
		// The old speed is put back in finally, even on timeout or an exception from the
		// condition.
		double speed = executor.getSpeed();
		// 0.05 is 1/20, which makes game time run 20 times faster, as the doc says.
		executor.setSpeed(0.05);
		try {
			// The 10 s limit is wall-clock time, not game time.
			long end = System.currentTimeMillis() + 10000;
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					return false;
				}
				frame();
				// Lets real time pass between frames, so the loop is not a busy spin.
				Thread.sleep(2);
			}
			return true;
		} finally {
			executor.setSpeed(speed);
		}
	}

	/** Lets the given game time pass at once for every waiting task, as a pause does backwards. */
	void passTime(long millis) {
		// A negative pause shifts every waiting task earlier by millis. For example,
		// passTime(3000) makes a task due in 2 s due now.
		executor.addPauseTime(-millis);
		frame();
	}

	/** A tap at a screen position, sent the way UserInputListener sends it. */
	void tap(V2d screenPosition) {
		// Both vectors are copied, so the event keeps this moment's position and offset even if
		// either changes later.
		executor.addTask(scenario, new UIEvent(Event.SINGLE_CLICK, new V2d(screenPosition), new V2d(scenario.getTiledBackground().getOffset())), -1);
		frame();
	}

	/** A tap on the middle of a map cell. */
	void tapCell(V2d cell) {
		// Cells are 32 px, so cell (2,3) gives map position (80,112). The offset is then
		// subtracted to get screen coordinates.
		V2d position = V2d.add(V2d.mul(cell, 32), 16, 16);
		position.sub(scenario.getTiledBackground().getOffset());
		tap(position);
	}

	/** A tap on a playable: on its screen position, or on the map where it stands. */
	void tap(Playable p) {
		V2d position = new V2d(p.getSpriteModel().getPosition());
		// Only shiftable sprites are in map coordinates and need the background offset removed.
		// Other sprites are already placed on the screen.
		if (p.getSpriteModel().isShiftable()) {
			position.sub(scenario.getTiledBackground().getOffset());
		}
		tap(position);
	}

	@Override
	public void registerExecutable(Executable executable) {
		executor = (TaskExecutor) executable;
	}

	@Override
	public void registerPlayable(Playable playable) {
		// A null playable is ignored, so scenario keeps the last non-null one.
		if (playable != null) {
			scenario = (Scenario) playable;
		}
	}

	@Override
	public void showTextInput(TextInputType type, TextInputListener listener, String initialText) {
		textInput = listener;
	}

	@Override
	public void hideTextInput() {
		textInput = null;
	}

	/** The player types an answer into the text input: TextInput sends it to the game as a TextInputEvent. */
	void answerTextInput(String text) {
		// Only the tasks run, not the sprite updates. The listener is the one kept by
		// showTextInput, or null after hideTextInput.
		executor.addTask(scenario, new TextInputEvent(text, textInput), 0);
		run();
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
		return silentEffects();
	}

	/** sounds, music and vibration that do nothing */
	public static EffectsManager silentEffects() {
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
			public void showNotification(String text, int duration) {
				// Notification texts are collected so tests can assert on them.
				notifications.add(text);
			}
			public boolean showDialog(String message) {
				// No dialog is ever shown.
				return false;
			}
			public String getDialogText() {
				return null;
			}
			public String getString(String string) {
				// Strings come back unchanged, so tests compare against the keys themselves.
				return string;
			}
		};
	}
}
