/*
 * Starts the main menu and the screens it leads to under Robolectric and checks the activities
 * they start, the settings they write and what they show. Screens are built directly, and the menu
 * is built with the launcher's own intent. Settings are read with IntroductionActivityTest's
 * helper, whose waiting and store helpers also set up the promotion test. One test starts the game
 * activity as well, to check that the saved settings reach the engine's private fields.
 */
package com.belteza.forgottentales;

import static com.belteza.forgottentales.IntroductionActivityTest.setting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belteza.configserver.ConfigServer;
import com.solsadex.android.engine.Engine;
import com.solsadex.android.engine.TowerGameActivity;
import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.game.SpecificGS;
import com.solsadex.game.util.TextUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The main menu and the screens it opens (credits with the command console, settings, units info), the help
 * screen, the cross-promotion dialog and both language choosers, started as Android starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
	private Application application;

	@Before
	public void setUp() {
		application = RuntimeEnvironment.getApplication();
	}

	private Activity startLauncher() {
		// The package manager's launch intent is the one the home screen sends, so the menu starts
		// as on a real launch.
		Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
		return Robolectric.buildActivity(MainMenuActivity.class, launcher).setup().get();
	}

	@Test
	public void theMainMenuButtonsOpenTheirScreensAndHelpItsPage() {
		Activity menu = startLauncher();
		// Buttons and expected screens are parallel arrays, checked one click at a time.
		int[] buttons = {R.id.start_game, R.id.button_credits, R.id.button_settings, R.id.button_units};
		Class<?>[] screens = {IntroductionActivity.class, CreditsActivity.class, SettingsActivity.class, UnitsInfoActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
		menu.findViewById(R.id.button_help).performClick();
		Intent help = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		assertEquals(menu.getString(R.string.help_url), help.getDataString());
		// no promotion without Google Play
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void thePromoShowsTheConfigServersGameUntilItIsClicked() throws Exception {
		ConfigServer server = new ConfigServer(ConfigServer.DEFAULT_FOLDER);
		try {
			// Running the introduction screen against the server first stores the remote
			// configuration, including the promo list.
			Robolectric.buildActivity(IntroductionActivity.class).setup();
			IntroductionActivityTest.awaitLoaded();
			// The store is installed after loading and before the menu starts, because the
			// promotion shows only with the store present.
			IntroductionActivityTest.installGooglePlay();

			Activity menu = startLauncher();
			Dialog promo = ShadowDialog.getLatestDialog();
			assertTrue(promo.isShowing());
			// Child 0 of the first row is the logo view, child 1 its text.
			LinearLayout line = (LinearLayout) ((LinearLayout) promo.findViewById(com.solsadex.android.engine.R.id.promo_content)).getChildAt(0);
			assertEquals("Defense Craft: build towers and defend your castle!", ((TextView) line.getChildAt(1)).getText().toString());
			// the logo comes from the config server
			for (int i = 0; i < 100 && line.getChildAt(0).getBackground() == null; i++) {
				IntroductionActivityTest.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertNotNull(line.getChildAt(0).getBackground());

			// Clicking the logo opens the game's store page and records its package in
			// clicked_promo.
			line.getChildAt(0).performClick();
			assertEquals("http://market.android.com/details?id=com.belteza.defensecraft", shadowOf(menu).getNextStartedActivity().getDataString());
			assertTrue(setting("clicked_promo").contains("com.belteza.defensecraft"));
			promo.findViewById(com.solsadex.android.engine.R.id.ad_skip_button).performClick();
			assertFalse(promo.isShowing());
			// Once the game was clicked, a fresh menu start must leave no promo showing.
			startLauncher();
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// Stopped in finally, so a failing assertion does not leave the server running for
			// later tests.
			server.stop();
		}
	}

	private void enterCommand(View appName, String command) {
		// Each call adds one tap: after the nine taps below, the first call is the tenth, and
		// later calls open the console again.
		appName.performClick();
		AlertDialog console = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(console).getView()).setText(command);
		// The positive button runs the typed command, and idling finishes any work it posted.
		console.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theCreditsConsoleOpensOnTheTenthTapAndRunsItsCommands() {
		Activity credits = Robolectric.buildActivity(CreditsActivity.class).setup().get();
		assertTrue(((TextView) credits.findViewById(R.id.credits_link)).getUrls().length > 0);
		View appName = credits.findViewById(R.id.credits_app_name);
		// Nine taps must not open the console.
		for (int i = 0; i < 9; i++) {
			appName.performClick();
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// bought455 takes a colon list and stores it as the consumed items; teleport sets the
		// level, and mapreset puts it back to "0.0".
		enterCommand(appName, "bought455 extra_level:item_9");
		assertEquals("extra_level:item_9", setting("consumed_inapp_items"));
		enterCommand(appName, "teleport 1.0");
		assertEquals("1.0", setting("level"));
		enterCommand(appName, "mapreset");
		assertEquals("0.0", setting("level"));
	}

	@Test
	public void helpShowsItsTextWithLinks() {
		Activity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		TextView text = help.findViewById(R.id.help_text);
		assertEquals(help.getString(R.string.help_text), text.getText().toString());
		assertEquals(1, ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class).length);
	}

	@Test
	public void aChosenLanguageIsSavedAndTheAppRestartsInIt() {
		// The app's chooser and the engine's use the same layout ids and must behave alike.
		Class<?>[] choosers = {LanguageChooserActivity.class, com.solsadex.android.engine.LanguageChooserActivity.class};
		for (Class<?> chooserClass : choosers) {
			// English is restored each round, so each chooser starts from the same language.
			new FilesManagerImpl(application).saveSetting("language", "en");
			Activity chooser = Robolectric.buildActivity(chooserClass.asSubclass(Activity.class)).setup().get();
			ViewGroup buttons = chooser.findViewById(R.id.language_buttons_placeholder);
			// Button 1 is German.
			assertEquals("Deutsch", ((Button) buttons.getChildAt(1)).getText().toString());
			buttons.getChildAt(1).performClick();

			assertEquals("de", setting("language"));
			Intent restart = shadowOf(chooser).getNextStartedActivity();
			assertEquals(MainMenuActivity.class.getName(), restart.getComponent().getClassName());
			// FLAG_ACTIVITY_CLEAR_TOP drops the screens above the menu, so the menu restarts in
			// the new language.
			assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
			assertEquals("de", startLauncher().getResources().getConfiguration().locale.getLanguage());
		}
	}

	@Test
	public void theSettingsAreWhatTheEngineReadsAtTheNextGame() {
		Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		int[] boxes = {R.id.settings_sound, R.id.settings_music, R.id.settings_vibrate, R.id.settings_joystick};
		// Defaults in box order are sound, music and vibration on and joystick off; each click
		// toggles its box.
		boolean[] defaults = {true, true, true, false};
		for (int i = 0; i < boxes.length; i++) {
			CheckBox box = settings.findViewById(boxes[i]);
			assertEquals(defaults[i], box.isChecked());
			box.performClick();
		}
		// A new settings screen must show the toggled states that the first one saved.
		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertFalse(((CheckBox) settings.findViewById(R.id.settings_sound)).isChecked());
		assertTrue(((CheckBox) settings.findViewById(R.id.settings_joystick)).isChecked());

		// a new game, as Introduction's "New" writes it
		FilesManagerImpl filesManager = new FilesManagerImpl(application);
		// The game needs the map list that New would have saved.
		filesManager.saveSetting("AVAILABLE_MAPS", TextUtil.join(SpecificGS.AVAILABLE_MAPS, ":"));
		// Robolectric's MediaPlayer needs media info for each data source; every source gets a
		// 1000 ms duration here.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ActivityController<TowerGameActivity> game = Robolectric.buildActivity(TowerGameActivity.class).setup();
		// The engine keeps these values in private fields, so they are read by reflection.
		Engine engine = ReflectionHelpers.getField(game.get(), "engine");
		Object effects = ReflectionHelpers.getField(engine, "effectsManager");
		assertFalse(ReflectionHelpers.<Boolean>getField(effects, "sounds"));
		assertFalse(ReflectionHelpers.<Boolean>getField(effects, "music"));
		assertFalse(ReflectionHelpers.<Boolean>getField(effects, "vibrate"));
		assertTrue(ReflectionHelpers.<Boolean>getField(engine, "joystickEnabled"));
		game.pause();
	}

	@Test
	public void unitsInfoShowsEveryUnitOfTheUnitsListWithItsStats() throws Exception {
		int units = 0;
		BufferedReader list = new BufferedReader(new InputStreamReader(application.getAssets().open("units.list")));
		// A line counts as a unit when it contains ".units.", and the info screen must show one
		// view per such line.
		for (String line = list.readLine(); line != null; line = list.readLine()) {
			if (line.contains(".units.")) {
				units++;
			}
		}
		Activity info = Robolectric.buildActivity(UnitsInfoActivity.class).setup().get();
		ViewGroup placeholder = info.findViewById(R.id.units_placeholder);
		assertEquals(units, placeholder.getChildCount());
		boolean hero = false;
		for (int i = 0; i < placeholder.getChildCount(); i++) {
			// Each row is the name, a newline, then key: value pairs, each followed by two spaces.
			hero |= ((TextView) placeholder.getChildAt(i)).getText().toString()
					.equals("Hero\nmax_life: 100  damage: 2  range: 1  armor: 2  dexterity: 2  speed: 8  ");
		}
		assertTrue(hero);
	}
}
