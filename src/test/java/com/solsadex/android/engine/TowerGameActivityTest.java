package com.solsadex.android.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.android.engine.view.GameView;
import com.solsadex.android.engine.view.NoOpGL;
import com.pelnonor.commons.RpgPack;
import com.solsadex.game.Scenario;
import com.solsadex.game.SpecificGS;
import com.solsadex.game.UIHelper;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.util.TextUtil;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.TextureState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The game screen as Android starts it after "New game": TowerGameActivity builds the Engine, its GL view,
 * sounds, notifications and adverts, and starts the game. Robolectric gives the GL view no surface, so the
 * test plays Android's GL thread: it calls the view's renderer with a GL that draws nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TowerGameActivityTest {
	private final NoOpGL gl = new NoOpGL();
	private Application application;
	private ActivityController<TowerGameActivity> controller;
	private GameView gameView;
	private GLSurfaceView.Renderer renderer;
	private boolean paused = false;

	@Before
	public void startNewGame() {
		// the media player plays every sound as a 1 s clip
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));

		// what IntroductionActivity's "New" button writes before it starts the game
		application = RuntimeEnvironment.getApplication();
		FilesManagerImpl filesManager = new FilesManagerImpl(application);
		filesManager.saveSetting("new_game", "true");
		filesManager.saveSetting("SHOW_ADS", "1");
		filesManager.saveSetting("AVAILABLE_MAPS", TextUtil.join(SpecificGS.AVAILABLE_MAPS, ":"));
		filesManager.saveSetting("language", "en");
		filesManager.release();

		controller = Robolectric.buildActivity(TowerGameActivity.class,
				new Intent(application, TowerGameActivity.class)).setup();
		ViewGroup content = controller.get().findViewById(android.R.id.content);
		gameView = (GameView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);

		// the GL thread: a surface is created and sized, then frames are drawn
		renderer = ReflectionHelpers.getField(gameView, "mRenderer");
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, gameView.getWidth(), gameView.getHeight());
		frames(10);
	}

	@After
	public void finishGame() {
		if (controller != null && !paused) {
			pause();
		}
	}

	@Test
	public void aTapOnTheMapWalksTheHeroThere() {
		Scenario scenario = scenario();
		assertEquals("0.0", scenario.getGameLevel().getLevelName());
		Entity hero = scenario.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT).get(0);
		assertEquals(13, hero.getId());

		V2d start = new V2d(hero.getPosition());
		V2d target = freeCellNear(scenario, hero, start);
		V2d shift = scenario.getTiledBackground().getOffset();
		tap(target.getX() * 32 + 16 - shift.getX(), target.getY() * 32 + 16 - shift.getY());

		for (int i = 0; i < 200 && !hero.getPosition().equals(target); i++) {
			frames(1);
		}
		assertEquals(target, hero.getPosition());
	}

	@Test
	public void aNotificationShowsItsTextAsAToast() {
		// the game speed button (right of the backpack button) tells the new speed
		int icon = UIHelper.getIconSize().getX();
		int rightMargin = (int) (icon * 0.6);
		int buttonsMargin = (int) (icon + icon * 0.06);
		tap(gameView.getWidth() - rightMargin - buttonsMargin, gameView.getHeight() - rightMargin);
		frames(2);

		assertEquals("Double speed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void texturesAreLoadedAgainAfterTheGlContextIsLost() {
		assertEquals(TextureState.LOADED, RpgPack.UI_CONTROLLS.isLoaded());

		// Android makes a new GL context, with new texture names, and tells the renderer again
		renderer.onSurfaceCreated(gl, null);
		assertEquals(TextureState.UNLOADED, RpgPack.UI_CONTROLLS.isLoaded());

		frames(1);
		assertEquals(TextureState.LOADED, RpgPack.UI_CONTROLLS.isLoaded());
	}

	@Test
	public void pausingSavesTheAutosaveAndReleasesTheEngine() {
		pause();

		FilesManagerImpl filesManager = new FilesManagerImpl(application);
		assertEquals("false", filesManager.readSetting("new_game", ""));
		assertEquals("auto", filesManager.readSetting("save_slot", ""));
		assertEquals("0.0", filesManager.readSetting("levelauto", ""));
		filesManager.release();
		assertTrue(new File(application.getFilesDir(), "manualsave.dataauto").length() > 0);
		assertNull(ReflectionHelpers.getField(controller.get(), "engine"));
	}

	private Scenario scenario() {
		Engine engine = ReflectionHelpers.getField(controller.get(), "engine");
		return (Scenario) engine.getPlayable();
	}

	/** a cell 2-4 cells from the hero that he can walk to */
	private V2d freeCellNear(Scenario scenario, Entity hero, V2d from) {
		for (int d = 2; d <= 4; d++) {
			for (V2d step : new V2d[] {new V2d(d, 0), new V2d(-d, 0), new V2d(0, d), new V2d(0, -d)}) {
				V2d cell = V2d.add(from, step);
				if (scenario.getGameMap().isInMap(cell) && scenario.getGameMap().getEntity(cell) == null
						&& !scenario.getGameMap().isTerrainBlocked(hero, cell.getX(), cell.getY())) {
					return cell;
				}
			}
		}
		throw new AssertionError("no free cell near the hero at " + from);
	}

	/** a short tap at screen position x, y (y upwards, as the game counts it) through the view's touch listener */
	private void tap(int x, int y) {
		long time = SystemClock.uptimeMillis();
		float viewY = gameView.getHeight() - y;
		MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, viewY, 0);
		MotionEvent up = MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, viewY, 0);
		assertTrue(gameView.dispatchTouchEvent(down));
		assertTrue(gameView.dispatchTouchEvent(up));
		down.recycle();
		up.recycle();
	}

	/** draws frames about 20 ms apart, running what the main thread has posted in between */
	private void frames(int count) {
		for (int i = 0; i < count; i++) {
			renderer.onDrawFrame(gl);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// the game's tasks run by the real clock
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * pauses the activity; its engine stops the renderer and waits for the GL thread to draw
	 * one more frame, which this thread draws while the main thread waits
	 */
	private void pause() {
		final Thread mainThread = Thread.currentThread();
		final AtomicBoolean stopped = new AtomicBoolean();
		Thread glThread = new Thread(() -> {
			while (!stopped.get()) {
				if (mainThread.getState() == Thread.State.TIMED_WAITING) {
					renderer.onDrawFrame(gl);
				}
				Thread.yield();
			}
		});
		glThread.start();
		long time = System.currentTimeMillis();
		controller.pause();
		stopped.set(true);
		paused = true;
		assertTrue("the renderer did not stop at the frame", System.currentTimeMillis() - time < 4000);
		try {
			glThread.join();
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
