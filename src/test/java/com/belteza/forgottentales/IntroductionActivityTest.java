/*
 * Drives IntroductionActivity under Robolectric and checks the settings it writes, the activities
 * it starts and the dialogs it shows. start() builds the screen, then awaitLoaded() idles the main
 * looper until no progress dialog shows, so billing and the remote configuration are finished
 * before any assertion. Settings are read back through FilesManagerImpl with a null default. Tests
 * needing remote configuration create a ConfigServer in the field, and tearDown stops it and
 * resets the owned in-app items, which are static. The package-visible static helpers are reused
 * by MenuScreensTest.
 */
package com.belteza.forgottentales;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belteza.configserver.ConfigServer;
import com.solsadex.android.engine.TowerGameActivity;
import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.android.inappbillingv3.IabHelper;
import com.solsadex.game.SpecificGS;
import com.solsadex.game.util.TextUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The introduction screen as the main menu's "New game" opens it: new game, load slots, extra stuff, billing (the
 * stand-in answers unpaid), links, and the remote configuration that every resume reads from the config server.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroductionActivityTest {
	private Application application;
	/**
	 * Null unless a test starts a server; tests that leave it null run with no config server
	 * answering.
	 */
	private ConfigServer server;

	@Before
	public void setUp() {
		application = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// Called with no items, so the owned items one test sets do not carry into the next.
		IabHelper.setOwnedItems();
		if (server != null) {
			server.stop();
		}
	}

	/** starts the screen and waits until billing and the remote configuration are done */
	private static ActivityController<IntroductionActivity> start() {
		ActivityController<IntroductionActivity> controller = Robolectric.buildActivity(IntroductionActivity.class).setup();
		awaitLoaded();
		return controller;
	}

	static void awaitLoaded() {
		// Up to 200 rounds of 50 ms, about 10 seconds, each idling the main looper so results
		// posted from background work get handled; the assertFalse then fails a screen still
		// loading.
		for (int i = 0; i < 200 && loading(); i++) {
			sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(loading());
	}

	private static boolean loading() {
		// Idling first applies any pending dismissal before the dialogs are checked; a shown
		// progress dialog that is still showing counts as loading.
		shadowOf(Looper.getMainLooper()).idle();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog && dialog.isShowing()) {
				return true;
			}
		}
		return false;
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static String setting(String name) {
		// The null default makes an absent setting read as null, which several assertions rely on.
		return new FilesManagerImpl(RuntimeEnvironment.getApplication()).readSetting(name, null);
	}

	private void saveSetting(String name, String value) {
		new FilesManagerImpl(application).saveSetting(name, value);
	}

	static void installGooglePlay() {
		PackageInfo play = new PackageInfo();
		// Registers a package under the store app's name, for screens that act differently when
		// the store is installed.
		play.packageName = "com.android.vending";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(play);
	}

	private static Intent nextStarted(Activity activity) {
		// Each call takes the next recorded started intent, so successive calls see successive
		// starts.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void newSavesTheGameSettingsAndStartsTheGame() {
		// Nothing is bought, so SHOW_ADS is "1"; with no saved choice the language comes out as
		// "en".
		assertNewStartsTheGame(start().get(), "1");
		assertEquals("en", setting("language"));
	}

	/** taps New: after the fade, the game's settings are saved and the game starts */
	static void assertNewStartsTheGame(Activity activity, String showAds) {
		activity.findViewById(R.id.button_new).performClick();
		// 300 ms of simulated time lets the delayed work after the fade run before the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

		assertEquals("true", setting("new_game"));
		assertEquals(showAds, setting("SHOW_ADS"));
		// The map list is stored joined by colons, so maps a and b would read "a:b".
		assertEquals(TextUtil.join(SpecificGS.AVAILABLE_MAPS, ":"), setting("AVAILABLE_MAPS"));
		assertEquals(TowerGameActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
	}

	@Test
	public void aLoadButtonShowsOnlyForASlotWithASaveAndStartsTheGameFromIt() throws Exception {
		saveInSlot2();
		assertOnlyLoad2ShowsAndStartsTheGame(start().get());
	}

	static void saveInSlot2() throws Exception {
		// An empty slot-2 file is enough for that slot's load button to show.
		new FileOutputStream(new File(RuntimeEnvironment.getApplication().getFilesDir(), "manualsave.data2")).close();
	}

	/** with a save in slot 2 only (saveInSlot2) */
	static void assertOnlyLoad2ShowsAndStartsTheGame(Activity activity) {
		assertEquals(View.GONE, activity.findViewById(R.id.button_load1).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.button_load2).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.button_load3).getVisibility());

		// Unlike New, loading writes its settings on the click itself, so the checks follow
		// without idling.
		activity.findViewById(R.id.button_load2).performClick();
		assertEquals("false", setting("new_game"));
		assertEquals("2", setting("save_slot"));
		assertEquals(TowerGameActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
	}

	@Test
	public void extraStuffListsThePurchasableItemsAndATapBuysOneUnpaid() {
		// an empty and an unknown id are left out
		saveSetting("purchasable_items", "9::999:13");
		// Split on ':', the setting gives "9", "", "999" and "13"; with the empty and unknown ids
		// dropped, rows for 9 and 13 remain.
		Activity activity = start().get();
		activity.findViewById(R.id.extra_stuff_button).performClick();
		// The screen asks for a result; its request intent is reused to build ExtraStuffActivity,
		// which Robolectric does not start by itself.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		Activity extraStuff = Robolectric.buildActivity(ExtraStuffActivity.class, request).setup().get();
		LinearLayout items = extraStuff.findViewById(R.id.parent_layout);
		assertEquals(2, items.getChildCount());
		// The first row is item 9: its child 1 holds the name and stats, child 0 the buy control
		// tapped below.
		LinearLayout knightSword = (LinearLayout) items.getChildAt(0);
		assertEquals("Knight sword\nLevel: 10 Speed: 6 ", ((TextView) knightSword.getChildAt(1)).getText().toString());

		knightSword.getChildAt(0).performClick();
		assertTrue(extraStuff.isFinishing());
		Intent result = shadowOf(extraStuff).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(extraStuff).getResultCode());
		// The chosen item comes back as RESULT_STRING, "item_" followed by its id.
		assertEquals("item_9", result.getStringExtra("RESULT_STRING"));

		// the purchase flow and the remove-ads purchase end unpaid: nothing is bought, the ads stay
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
		// The remove-ads button is tapped after the result is delivered; idling lets the purchase
		// callbacks finish before the checks.
		activity.findViewById(R.id.ads_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(setting("consumed_inapp_items"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ads_button).getVisibility());
	}

	@Test
	public void ownedItemsAreConsumedOnceAndRemoveAdsTurnsTheAdsOff() {
		// disable_ads is owned but not consumed; the other two are consumed and recorded in order,
		// joined by colons.
		IabHelper.setOwnedItems("disable_ads", "extra_level", "item_9");
		ActivityController<IntroductionActivity> controller = start();
		assertEquals("extra_level:item_9", setting("consumed_inapp_items"));
		assertEquals(View.GONE, controller.get().findViewById(R.id.ads_button).getVisibility());

		// A resume runs the loading again, and the new game then saves SHOW_ADS "0" because the
		// ads were removed.
		controller.pause().resume();
		awaitLoaded();
		assertNewStartsTheGame(controller.get(), "0");
		// The owned items stay set, so a brand-new screen sees them again, yet the consumed list
		// must not grow to four entries.
		controller.destroy();
		start();
		assertEquals("extra_level:item_9", setting("consumed_inapp_items"));
	}

	@Test
	public void theFacebookShareRewardIsGrantedOnce() {
		// "yes" marks a share not yet rewarded; the reward turns it into "done".
		saveSetting("FB_SHARED", "yes");
		assertTheShareRewardIsGrantedOnce();
	}

	/** with FB_SHARED=yes: the next start grants two extra levels, later resumes nothing more */
	static void assertTheShareRewardIsGrantedOnce() {
		ActivityController<IntroductionActivity> controller = start();
		// The reward is recorded as two extra_level entries, and "done" keeps the resume below
		// from granting more.
		assertEquals(controller.get().getString(R.string.fbshare_thx), ShadowToast.getTextOfLatestToast());
		assertEquals("extra_level:extra_level", setting("consumed_inapp_items"));
		assertEquals("done", setting("FB_SHARED"));
		controller.pause().resume();
		awaitLoaded();
		assertEquals("extra_level:extra_level", setting("consumed_inapp_items"));
	}

	@Test
	public void theLinkButtonsOpenTheirPages() {
		installGooglePlay();
		Activity activity = start().get();
		int[] buttons = {R.id.play_online_button, R.id.facebook_button, R.id.twitter_button, R.id.instagram_button, R.id.vk_button, R.id.forum_button};
		// Buttons and expected pages are parallel arrays; only the store page is written out, the
		// others come from string resources.
		String[] urls = {"https://play.google.com/store/apps/details?id=com.dmstudio.ftmmorpg", activity.getString(R.string.facebook_url),
				activity.getString(R.string.twitter_url), activity.getString(R.string.instagram_url), activity.getString(R.string.vk_url),
				activity.getString(R.string.forum_url)};
		String[] opened = new String[buttons.length];
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			Intent intent = nextStarted(activity);
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			opened[i] = intent.getDataString();
		}
		assertArrayEquals(urls, opened);
	}

	@Test
	public void theConfigServersSettingsFilesPromoAndMessageAreStored() throws Exception {
		// The server serves the bundled default folder; setting German first decides which item
		// file is fetched.
		server = new ConfigServer(ConfigServer.DEFAULT_FOLDER);
		saveSetting("language", "de");
		ActivityController<IntroductionActivity> controller = start();

		assertEquals("true", setting("ads_enabled"));
		assertEquals("false", setting("mopub_enabled"));
		assertEquals("true", setting("show_and_hide_ads"));
		assertEquals("admob", setting("ads_stack"));
		assertEquals("9:13:16", setting("purchasable_items"));
		assertEquals("localhost", setting("server_address"));
		assertEquals("1.0", setting("min_version"));
		assertEquals("TALES", setting("promocode"));
		// the German item names, downloaded as the game's own file
		assertArrayEquals(Files.readAllBytes(new File(ConfigServer.DEFAULT_FOLDER, "files/items/items_de.list").toPath()),
				Files.readAllBytes(new File(application.getFilesDir(), "items/items_de.list").toPath()));
		// The promo list only has to be longer than four bytes, showing that real content arrived.
		assertTrue(new File(application.getFilesDir(), "promo.list").length() > 4);
		// The server's message shows as an alert dialog; it is dismissed so the resume below can
		// show it is not repeated.
		AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(message.isShowing());
		message.dismiss();

		// the message shows once; the screens read the downloaded file
		controller.pause().resume();
		awaitLoaded();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Built without an intent, the extras screen reads the downloaded German list, so the
		// first row's name is the German one.
		Activity extraStuff = Robolectric.buildActivity(ExtraStuffActivity.class).setup().get();
		LinearLayout items = extraStuff.findViewById(R.id.parent_layout);
		assertTrue(((TextView) ((LinearLayout) items.getChildAt(0)).getChildAt(1)).getText().toString().startsWith("Ritterschwert\n"));
	}

	@Test
	public void aFileWhoseMd5DiffersIsDownloadedAgainAndAFailedDownloadIsReported() throws Exception {
		// A temporary server folder listing two files: signs.list exists with a matching md5,
		// while missing.list has no file to serve.
		File folder = Files.createTempDirectory("config").toFile();
		Files.createDirectories(new File(folder, "files").toPath());
		Files.write(new File(folder, "files/signs.list").toPath(), "fresh".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(folder, "config.xml").toPath(), ("<config><files>"
				+ "<file package='com.belteza.forgottentales' name='signs.list' md5='" + md5("fresh") + "'/>"
				+ "<file package='com.belteza.forgottentales' name='missing.list' md5='0'/>"
				+ "</files></config>").getBytes(StandardCharsets.UTF_8));
		server = new ConfigServer(folder);
		start();

		assertEquals("fresh", new String(Files.readAllBytes(new File(application.getFilesDir(), "signs.list").toPath()), StandardCharsets.UTF_8));
		// The file that cannot be served leaves nothing behind, and the failure is shown as an
		// alert.
		assertFalse(new File(application.getFilesDir(), "missing.list").exists());
		assertTrue(((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString()
				.startsWith("Failed to download required files!"));
	}

	private static String md5(String text) throws Exception {
		StringBuilder md5 = new StringBuilder();
		for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			// %02x pads each byte to two lowercase hex digits and formats a negative byte as its
			// unsigned value, so the 16 digest bytes give 32 characters.
			md5.append(String.format("%02x", b));
		}
		return md5.toString();
	}

	@Test
	public void withTheConfigServerDownTheScreenStillStartsTheGame() {
		// No server is started here, so the remote settings stay null, and the screen must still
		// reach the game with SHOW_ADS "1".
		Activity activity = start().get();
		assertNull(setting("ads_enabled"));
		assertNull(setting("purchasable_items"));
		assertNewStartsTheGame(activity, "1");
	}
}
