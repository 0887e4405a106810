package com.solsadex.android.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.android.engine.view.GameRenderer;
import com.solsadex.android.engine.view.GameView;
import com.solsadex.android.engine.view.JoystickUserInputListener;
import com.solsadex.android.engine.view.NoOpGL;
import com.solsadex.android.engine.view.UserInputListener;
import com.pelnonor.commons.RpgPack;
import com.pelnonor.logic.MapType;
import com.solsadex.android.util.Advert;
import com.solsadex.game.QuestRpgControl;
import com.solsadex.game.Scenario;
import com.solsadex.game.SpecificGS;
import com.solsadex.game.UIHelper;
import com.solsadex.game.effects.Sound;
import com.solsadex.game.effects.StandardSoundDefinitions;
import com.solsadex.game.event.Event;
import com.solsadex.game.event.UIEvent;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.ExUnit;
import com.solsadex.game.model.ui.Button;
import com.solsadex.game.model.ui.TextButton;
import com.solsadex.game.model.ui.TextLabel;
import com.solsadex.game.task.TaskExecutor;
import com.solsadex.game.util.TextUtil;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.layer.Layer;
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
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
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
	/**
	 * Set by pause() so that finishGame does not pause a second time; cleared whenever a GL thread
	 * starts again.
	 */
	private boolean paused = false;

	@Before
	public void startNewGame() {
		// the media player plays every sound as a 1 s clip
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));

		// what IntroductionActivity's "New" button writes before it starts the game
		application = RuntimeEnvironment.getApplication();
		FilesManagerImpl filesManager = new FilesManagerImpl(application);
		// Saved and released before the activity is built, so the engine reads them when it
		// starts.
		filesManager.saveSetting("new_game", "true");
		filesManager.saveSetting("SHOW_ADS", "1");
		filesManager.saveSetting("AVAILABLE_MAPS", TextUtil.join(SpecificGS.AVAILABLE_MAPS, ":"));
		filesManager.saveSetting("language", "en");
		filesManager.release();

		controller = Robolectric.buildActivity(TowerGameActivity.class,
				new Intent(application, TowerGameActivity.class)).setup();
		startGlThread();
	}

	/** the GL thread of the activity's current game view: a surface is created and sized, then frames are drawn */
	private void startGlThread() {
		// Runs posted work so the view tree exists. The GameView is taken as the first child of
		// the first child of content.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = controller.get().findViewById(android.R.id.content);
		gameView = (GameView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		// GLSurfaceView keeps its renderer in a private field, read here by reflection.
		renderer = ReflectionHelpers.getField(gameView, "mRenderer");
		// Created first, then sized, in the order Android calls them. The size is the view's,
		// 800x480 px under the qualifiers.
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, gameView.getWidth(), gameView.getHeight());
		paused = false;
		frames(10);
	}

	/** the player leaves the game, changes the settings (name, value, ...) and comes back to his autosaved game */
	private void comeBackWithSettings(String... settings) {
		// Pausing first writes the autosave that resume loads. Settings come in name, value pairs,
		// and an odd count throws.
		pause();
		FilesManagerImpl filesManager = new FilesManagerImpl(application);
		for (int i = 0; i < settings.length; i += 2) {
			filesManager.saveSetting(settings[i], settings[i + 1]);
		}
		filesManager.release();
		controller.resume();
		// The paused engine was released, so the new game view and its renderer are looked up
		// again.
		startGlThread();
	}

	@After
	public void finishGame() {
		// A test that has already paused is not paused twice.
		if (controller != null && !paused) {
			pause();
		}
	}

	@Test
	public void aTapOnTheMapWalksTheHeroThereAndTheCameraFollowsHim() {
		Scenario scenario = scenario();
		assertEquals("0.0", scenario.getGameLevel().getLevelName());
		Entity hero = hero(scenario);
		// The hero on level 0.0 has id 13.
		assertEquals(13, hero.getId());
		V2d start = new V2d(hero.getPosition());
		V2d camera = new V2d(scenario.getTiledBackground().getOffset());

		V2d target = freeCellNear(scenario, hero, start);
		walkTo(scenario, hero, target);

		// the screen, centred on the hero, moved as far as he walked (his last step ends on its cell)
		for (int i = 0; i < 50 && hero.getSpriteModel().getPositionModifier() != null; i++) {
			frames(1);
		}
		// A cell is 32 px: a walk 3 cells right and 2 up moves the offset by (96, 64).
		V2d walked = V2d.mul(V2d.sub(target, start), 32);
		V2d moved = V2d.sub(scenario.getTiledBackground().getOffset(), camera);
		assertEquals(walked, moved);
	}

	@Test
	public void inJoystickModeATapStillWalksTheHero() {
		comeBackWithSettings("joystick", "true");
		assertTrue(ReflectionHelpers.getField(gameView, "userInputListener") instanceof JoystickUserInputListener);

		Scenario scenario = scenario();
		Entity hero = hero(scenario);
		walkTo(scenario, hero, freeCellNear(scenario, hero, hero.getPosition()));
	}

	@Test
	public void inJoystickModeTheSecondFingerWalksTheHeroAfterTheFirstIsLifted() {
		comeBackWithSettings("joystick", "true");
		Scenario scenario = scenario();
		Entity hero = hero(scenario);
		V2d first = freeCellNear(scenario, hero, hero.getPosition());
		V2d second = freeCellNear(scenario, hero, first);

		// finger 0 taps the first cell, finger 1 the second one; lifted last, finger 1 is the event's only pointer
		long time = SystemClock.uptimeMillis();
		// The index of finger 1 is shifted into ACTION_POINTER_DOWN. ACTION_POINTER_UP with no
		// index bits lifts pointer index 0, which is finger 0. The last event carries finger 1
		// alone, and it keeps id 1.
		for (MotionEvent event : new MotionEvent[] {touch(time, MotionEvent.ACTION_DOWN, first),
				touch(time, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), first, second),
				touch(time, MotionEvent.ACTION_POINTER_UP, first, second), touch(time, MotionEvent.ACTION_UP, null, second)}) {
			assertTrue(gameView.dispatchTouchEvent(event));
		}
		for (int i = 0; i < 200 && !hero.getPosition().equals(second); i++) {
			frames(1);
		}
		assertEquals(second, hero.getPosition());
	}

	@Test
	public void aTapSelectsOneMemberAndTheSelectAllButtonTheWholeTeam() {
		Scenario scenario = scenario();
		ExUnit hero = (ExUnit) hero(scenario);
		Layer userLayer = scenario.getGameContext().getLayerManager().getUserLayer();
		Button selectAll = ReflectionHelpers.getField(scenario, "selectAllButton");
		assertFalse(userLayer.getContainedPlayables().contains(selectAll));

		// the white mage finishes his quest by joining the team: everybody is selected
		ExUnit mage = (ExUnit) scenario.createEntity(19, freeCellNear(scenario, hero, hero.getPosition()));
		QuestRpgControl.finish(scenario, scenario.getGameContext(), scenario.getQuestManager().getQuest(3), mage);
		frames(1);
		assertTrue(userLayer.getContainedPlayables().contains(selectAll));
		assertTrue(hero.isSelected() && mage.isSelected());

		// a tap on a selected member clears the selection, a second one selects him alone
		tapCell(scenario, mage.getPosition());
		frames(2);
		assertFalse(hero.isSelected() || mage.isSelected());
		tapCell(scenario, mage.getPosition());
		frames(2);
		assertTrue(mage.isSelected());
		assertFalse(hero.isSelected());

		tapButton(selectAll);
		assertTrue(hero.isSelected() && mage.isSelected());

		// two fingers spread over the mage's column, as the multi-touch listener reports them, select him alone
		V2d middle = V2d.add(V2d.mul(mage.getPosition(), 32), 16);
		for (int type : new int[] {Event.MULTI_DOUBLE_MOVE, Event.MULTI_DOUBLE_MOVE_FINISHED}) {
			scenario.onEvent(new UIEvent(type, V2d.add(middle, new V2d(0, -32)), V2d.add(middle, new V2d(0, 32)), null, V2d.V0, V2d.V0));
		}
		assertTrue(mage.isSelected());
		assertFalse(hero.isSelected());
	}

	@Test
	public void aNotificationShowsItsTextAsAToast() {
		// the game speed button (right of the backpack button) tells the new speed
		int icon = UIHelper.getIconSize().getX();
		// With 64 px icons, rightMargin is 38 and buttonsMargin is 67. The tap then lands 105 px
		// from the right edge and, since y counts upwards, 38 px from the top.
		int rightMargin = (int) (icon * 0.6);
		int buttonsMargin = (int) (icon + icon * 0.06);
		tap(gameView.getWidth() - rightMargin - buttonsMargin, gameView.getHeight() - rightMargin);
		frames(2);

		assertEquals("Double speed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theSpeedButtonTogglesDoubleSpeed() {
		Scenario scenario = scenario();
		TaskExecutor executor = scenario.getGameContext().getTaskExecutor();
		Button speedButton = ReflectionHelpers.getField(scenario, "changeSpeedButton");
		assertEquals(1.0, executor.getSpeed(), 0);

		// the game's delays are shortened and the button shows the other icon
		tapButton(speedButton);
		// Double speed scales delays by 0.7. Texture position 1 is the other icon, and 0 is the
		// first.
		assertEquals(0.7, executor.getSpeed(), 0);
		assertEquals(1, speedButton.getSpriteModel().getTextureInfo().getPosition());

		tapButton(speedButton);
		assertEquals(1.0, executor.getSpeed(), 0);
		assertEquals(0, speedButton.getSpriteModel().getTextureInfo().getPosition());
	}

	@Test
	public void theZoomButtonsNarrowAndWidenTheVisibleMapWithinTheLimit() {
		Scenario scenario = scenario();
		TiledBackground map = scenario.getTiledBackground();
		V2d full = new V2d(map.getScreenSize());

		tapButton(ReflectionHelpers.getField(scenario, "zoomIn"));
		frames(1);
		// One zoom step takes 50 px off the visible width and also lowers the height. The height
		// is the value saved as screen_size.
		assertEquals(full.getX() - 50, map.getScreenSize().getX());
		assertTrue(map.getScreenSize().getY() < full.getY());
		// the zoom is kept for the next game
		assertEquals(String.valueOf(map.getScreenSize().getY()), setting("screen_size"));

		tapButton(ReflectionHelpers.getField(scenario, "zoomOut"));
		frames(1);
		assertEquals(full, map.getScreenSize());

		// zooming in stops before the screen shows fewer than MAX_ZOOM cells
		for (int i = 0; i < 20; i++) {
			tapButton(ReflectionHelpers.getField(scenario, "zoomIn"));
		}
		frames(1);
		V2d closest = new V2d(map.getScreenSize());
		assertTrue(closest.getY() > GameRenderer.MAX_ZOOM * 32 && closest.getY() <= GameRenderer.MAX_ZOOM * 32 + 30);
		assertTrue(closest.getX() < full.getX());
	}

	@Test
	public void theMapsMusicPlaysAndAButtonClicksAndVibrates() {
		Scenario scenario = scenario();
		EffectsManagerImpl effects = (EffectsManagerImpl) engine().getEffectsManager();
		assertEquals(MapType.FOREST, MapType.getMapType(scenario.getTiledBackground()));
		// The track is any one of the three listed, so no single name is asserted.
		assertTrue(Arrays.asList("soundtrack_noctilucent", "soundtrack_ume", "soundtrack_wave_function")
				.contains(ReflectionHelpers.<String>getField(effects, "currentTrackName")));
		MediaPlayer music = ReflectionHelpers.getField(effects, "player");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(music).getState());

		tapButton(ReflectionHelpers.getField(scenario, "changeSpeedButton"));
		HashMap<Sound, MediaPlayer> sounds = ReflectionHelpers.getField(effects, "soundPoolMap");
		// The click sound has its own player in soundPoolMap, keyed by the Sound.
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(sounds.get(StandardSoundDefinitions.CLICK)).getState());
		ShadowVibrator vibrator = shadowOf((Vibrator) application.getSystemService(Context.VIBRATOR_SERVICE));
		assertTrue(vibrator.isVibrating());
		// A button press vibrates for 20 ms.
		assertEquals(20, vibrator.getMilliseconds());
	}

	@Test
	public void withSoundMusicAndVibrationTurnedOffTheGameIsSilent() {
		comeBackWithSettings("sound", "false", "music", "false", "vibrate", "false");

		EffectsManagerImpl effects = (EffectsManagerImpl) engine().getEffectsManager();
		// With music off no track is chosen, and with sound off no player is created for the
		// click.
		assertNull(ReflectionHelpers.getField(effects, "currentTrackName"));
		tapButton(ReflectionHelpers.getField(scenario(), "changeSpeedButton"));
		assertTrue(ReflectionHelpers.<HashMap<Sound, MediaPlayer>>getField(effects, "soundPoolMap").isEmpty());
		assertFalse(shadowOf((Vibrator) application.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}

	@Test
	public void theBackButtonAsksToSaveAndTheChosenSlotSavesAndEndsTheGame() {
		// A whole press, down then up, as the device sends it.
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frames(2);
		Scenario scenario = scenario();
		TextLabel question = ReflectionHelpers.getField(scenario, "saveLabel");
		assertEquals("Save the game before you leave?", question.getText());
		assertFalse(controller.get().isFinishing());

		TextButton[] slots = ReflectionHelpers.getField(scenario, "saveSlotButton");
		// Button index 1 is slot 2: save_slot becomes "2", the level is saved under "level2", and
		// the file is manualsave.data2.
		tapButton(slots[1]);

		assertEquals("Game saved", ShadowToast.getTextOfLatestToast());
		assertEquals("2", setting("save_slot"));
		assertEquals("0.0", setting("level2"));
		assertTrue(new File(application.getFilesDir(), "manualsave.data2").length() > 0);
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void theBackKeyIsIgnoredWhileNoGameListens() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// a listener before the game registers, and the game view's listener that the paused game released
		assertTrue(new UserInputListener(null).onKey(null, KeyEvent.KEYCODE_BACK, back));
		pause();
		// After the pause released the game, the view still consumes the back key.
		assertTrue(gameView.dispatchKeyEvent(back));
	}

	@Test
	public void whenTheHeroDiesTheDefeatScreenShowsAndATapEndsTheGame() {
		Scenario scenario = scenario();
		Layer userLayer = scenario.getGameContext().getLayerManager().getUserLayer();
		// Taking all of the hero's life ends the game at once, before any frame is drawn.
		hero(scenario).decreaseLife(hero(scenario).getLife());
		assertTrue(scenario.isFinished());
		assertTrue(userLayer.getContainedPlayables().contains(ReflectionHelpers.getField(scenario, "endGameButton")));
		Playable waitIcon = ReflectionHelpers.getField(scenario, "waitIcon");
		assertTrue(userLayer.getContainedPlayables().contains(waitIcon));

		// the full-screen advert finds no ad (AdMob stand-in): the wait icon goes and the defeat screen waits for a tap
		frames(3);
		assertFalse(userLayer.getContainedPlayables().contains(waitIcon));
		assertFalse(controller.get().isFinishing());
		// the next start from the menu is a new game
		assertEquals("true", setting("new_game"));

		// Any tap on the defeat screen ends the game; the centre is used here.
		tap(gameView.getWidth() / 2, gameView.getHeight() / 2);
		frames(2);
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void theBannerStaysHiddenWhileNoAdLoads() {
		Engine engine = engine();
		assertTrue(engine.isShowingAds());
		Advert advert = ReflectionHelpers.getField(engine, "advert");
		View banner = advert.getAdView();
		// The banner is added beside the game view, in the same parent.
		assertSame(gameView.getParent(), banner.getParent());
		assertEquals(View.GONE, banner.getVisibility());

		// the game asks for it and the banner's own timer shows it now and then: still no ad
		engine.setAdvertVisible(true);
		// A minute of looper time lets the banner's timer fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(View.GONE, banner.getVisibility());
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
	public void onLowMemoryTheTileImagesLeftInTheCacheStayUsable() {
		// the map's tile images fill the bitmap budget when Android reports low memory: the older half goes
		Object textures = ReflectionHelpers.getField(ReflectionHelpers.getField(gameView, "gameRenderer"), "textureManager");
		// The budget is shrunk to the area already in use, so low memory has to evict. It is
		// static, so it is restored in finally for the other tests.
		int budget = EngineStatics.MAX_LOADED_BITMAPS;
		EngineStatics.MAX_LOADED_BITMAPS = ReflectionHelpers.getField(textures, "bitmapsArea");
		try {
			controller.get().onLowMemory();
			frames(1);
		} finally {
			EngineStatics.MAX_LOADED_BITMAPS = budget;
		}
		for (String cache : new String[] {"tileBitmaps", "tileSubBitmaps"}) {
			for (Object image : ReflectionHelpers.<HashMap<Integer, ?>>getField(textures, cache).values()) {
				// Images still in a cache must not hold recycled bitmaps.
				assertFalse(cache, ReflectionHelpers.<Bitmap>callInstanceMethod(image, "getBitmap").isRecycled());
			}
		}
	}

	@Test
	public void pausingSavesTheAutosaveAndReleasesTheEngine() {
		pause();

		FilesManagerImpl filesManager = new FilesManagerImpl(application);
		// Pausing saves to slot "auto". The level key is "level" plus the slot ("levelauto"), and
		// the file is "manualsave.data" plus the slot.
		assertEquals("false", filesManager.readSetting("new_game", ""));
		assertEquals("auto", filesManager.readSetting("save_slot", ""));
		assertEquals("0.0", filesManager.readSetting("levelauto", ""));
		filesManager.release();
		assertTrue(new File(application.getFilesDir(), "manualsave.dataauto").length() > 0);
		// Releasing the engine leaves the activity's field null.
		assertNull(ReflectionHelpers.getField(controller.get(), "engine"));

		// coming back loads the autosave: the quest log shows the farmer's quest 2 until it is done
		controller.resume();
		startGlThread();
		Scenario scenario = scenario();
		tapButton(ReflectionHelpers.getField(scenario, "questButton"));
		TextLabel log = ReflectionHelpers.getField(ReflectionHelpers.getField(scenario, "conversation"), "text");
		assertEquals("Bring the farmer his amulet back from the wolves of the southern woods.", log.getText().replace('\n', ' '));
	}

	private Engine engine() {
		return ReflectionHelpers.getField(controller.get(), "engine");
	}

	private Scenario scenario() {
		return (Scenario) engine().getPlayable();
	}

	private Entity hero(Scenario scenario) {
		// The hero is the first entity of type MY_UNIT.
		return scenario.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT).get(0);
	}

	private String setting(String name) {
		// A new files manager is opened for each read and released at once.
		FilesManagerImpl filesManager = new FilesManagerImpl(application);
		String value = filesManager.readSetting(name, "");
		filesManager.release();
		return value;
	}

	/** taps the cell and waits until the hero stands on it */
	private void walkTo(Scenario scenario, Entity hero, V2d target) {
		tapCell(scenario, target);
		// Waits up to 200 frames of about 20 ms each, roughly 4 s, before the walk counts as
		// failed.
		for (int i = 0; i < 200 && !hero.getPosition().equals(target); i++) {
			frames(1);
		}
		assertEquals(target, hero.getPosition());
	}

	private void tapCell(Scenario scenario, V2d cell) {
		V2d shift = scenario.getTiledBackground().getOffset();
		// Cell centre in game pixels minus the camera offset: cell (4, 6) with offset (64, 32)
		// gives (80, 176).
		tap(cell.getX() * 32 + 16 - shift.getX(), cell.getY() * 32 + 16 - shift.getY());
	}

	/** taps the middle of an on-screen button and lets the game handle it */
	private void tapButton(Button button) {
		V2d position = button.getSpriteModel().getPosition();
		tap(position.getX(), position.getY());
		frames(1);
	}

	/** a cell 2-4 cells from the hero that he can walk to */
	private V2d freeCellNear(Scenario scenario, Entity hero, V2d from) {
		// Tries distances 2 to 4, going right, left, up and down in turn. The first cell that is
		// inside the map, empty and not blocked for the hero wins; if none is, an AssertionError
		// is thrown.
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
		// Android counts y downwards: in a 480 px view, game y 100 becomes view y 380.
		float viewY = gameView.getHeight() - y;
		MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, viewY, 0);
		// The up is stamped 50 ms after the down. Both events are recycled once dispatched.
		MotionEvent up = MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, viewY, 0);
		assertTrue(gameView.dispatchTouchEvent(down));
		assertTrue(gameView.dispatchTouchEvent(up));
		down.recycle();
		up.recycle();
	}

	/** a touch of fingers 0, 1, ... on the map cells given (a null cell: that finger is up) */
	private MotionEvent touch(long time, int action, V2d... cells) {
		V2d shift = scenario().getTiledBackground().getOffset();
		List<MotionEvent.PointerProperties> fingers = new ArrayList<>();
		List<MotionEvent.PointerCoords> places = new ArrayList<>();
		// A finger's id is its index in cells, so a null cell drops only its own pointer: (null,
		// second) makes one pointer with id 1.
		for (int id = 0; id < cells.length; id++) {
			if (cells[id] != null) {
				MotionEvent.PointerProperties finger = new MotionEvent.PointerProperties();
				finger.id = id;
				fingers.add(finger);
				MotionEvent.PointerCoords place = new MotionEvent.PointerCoords();
				place.x = cells[id].getX() * 32 + 16 - shift.getX();
				place.y = gameView.getHeight() - (cells[id].getY() * 32 + 16 - shift.getY());
				places.add(place);
			}
		}
		// The pointer count is the number of non-null cells. Both precisions are 1 and every other
		// field is 0.
		return MotionEvent.obtain(time, time, action, fingers.size(), fingers.toArray(new MotionEvent.PointerProperties[0]),
				places.toArray(new MotionEvent.PointerCoords[0]), 0, 0, 1, 1, 0, 0, 0, 0);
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
				// Draws only while the main thread is in a timed wait, which is where the engine
				// waits for that last frame. At any other time it only yields.
				if (mainThread.getState() == Thread.State.TIMED_WAITING) {
					renderer.onDrawFrame(gl);
				}
				Thread.yield();
			}
		});
		glThread.start();
		long time = System.currentTimeMillis();
		controller.pause();
		// Stopped only after pause returns, so frames keep coming for the whole wait.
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
