/*
 * Starts, through Robolectric and as Android would start them, a share screen whose result is
 * handed back by the test, a soundtrack download dialog fed with download-complete broadcasts, and
 * a billing introduction screen checked with assertions shared with IntroductionActivityTest. The
 * owned items recorded in PurchaseDatabase outlive a single test, so tearDown resets them after
 * each one. Saved settings are read back through IntroductionActivityTest.setting.
 */
package com.belteza.forgottentales;

import static com.belteza.forgottentales.IntroductionActivityTest.setting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.solsadex.android.inappbilling.PurchaseDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The screens of other versions that no button opens, started as Android starts them: the Facebook share (the
 * test plays the Facebook app) and the billing-v2 introduction (its stand-in answers unpaid); and the soundtrack
 * downloader, which nothing starts.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionScreensTest {

	@After
	public void tearDown() {
		// Records no owned items, undoing the "disable_ads" item set below, so every test starts
		// unpaid with ads shown.
		PurchaseDatabase.setOwnedItems();
	}

	/** taps Share; the Facebook app shows the post and returns the completion gesture: "post" or "cancel" */
	private static Activity share(String gesture) {
		Activity activity = Robolectric.buildActivity(FacebookActivity.class).setup().get();
		activity.findViewById(R.id.share_fb_button).performClick();
		// The click posts its work to the main looper; idling runs it so the share intent has been
		// started before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The share request must carry this package's store page as its link extra.
		ShadowActivity.IntentForResult post = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("https://play.google.com/store/apps/details?id=com.belteza.forgottentales",
				post.intent.getStringExtra("com.facebook.platform.extra.LINK"));
		// The activity acts on this result: DID_COMPLETE with the gesture "post" finishes it and
		// stores FB_SHARED as "yes", while "cancel" leaves it open and stores nothing.
		shadowOf(activity).receiveResult(post.intent, Activity.RESULT_OK, new Intent()
				.putExtra("com.facebook.platform.extra.DID_COMPLETE", true)
				.putExtra("com.facebook.platform.extra.COMPLETION_GESTURE", gesture));
		return activity;
	}

	@Test
	public void aCompletedShareSetsFbSharedWhichIntroductionRewardsOnce() {
		assertTrue(share("post").isFinishing());
		assertEquals("yes", setting("FB_SHARED"));
		IntroductionActivityTest.assertTheShareRewardIsGrantedOnce();
	}

	@Test
	public void aCancelledShareSetsNothing() {
		assertFalse(share("cancel").isFinishing());
		assertNull(setting("FB_SHARED"));
	}

	@Test
	public void theSoundtrackDownloadDialogClosesWhenEveryFileHasEndedAndOneFailed() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Building the downloader is enough to show the loading dialog and queue the six requests
		// that the download manager numbers 0 to 5.
		new DownloadSoundtrack(activity);
		Dialog loading = ShadowDialog.getLatestDialog();
		DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		// the six files (ids 0-5) end last first; the first one fails
		for (long id = 5; id >= 0; id--) {
			assertTrue(loading.isShowing());
			// The status is set before the broadcast so each file is seen as ended; id 0 fails and
			// ends last, so the dialog must stay up until all six have ended rather than close at
			// any single success or failure.
			shadowOf(shadowOf(manager).getRequest(id)).setStatus(id == 0 ? DownloadManager.STATUS_FAILED : DownloadManager.STATUS_SUCCESSFUL);
			activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(loading.isShowing());
		// After the last file the receiver must be unregistered, leaving nothing on the
		// application listening for download-complete.
		assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
	}

	private static Activity startBillingIntroduction() {
		return Robolectric.buildActivity(BillingIntroductionActivity.class).setup().get();
	}

	@Test
	public void billingIntroductionsNewStartsTheGame() {
		IntroductionActivityTest.assertNewStartsTheGame(startBillingIntroduction(), "1");
	}

	@Test
	public void billingIntroductionShowsALoadButtonOnlyForASlotWithASave() throws Exception {
		IntroductionActivityTest.saveInSlot2();
		IntroductionActivityTest.assertOnlyLoad2ShowsAndStartsTheGame(startBillingIntroduction());
	}

	@Test
	public void billingIntroductionsBuyButtonWithBillingUnpaidBuysNothing() {
		Activity activity = startBillingIntroduction();
		View buy = activity.findViewById(R.id.ads_button);
		assertTrue(buy.hasOnClickListeners());
		buy.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Billing answers unpaid, so the button stays visible and "New" still starts the game with
		// ads on, "1".
		assertEquals(View.VISIBLE, buy.getVisibility());
		IntroductionActivityTest.assertNewStartsTheGame(activity, "1");

		// only an item that a test records is owned: then the ads are off
		PurchaseDatabase.setOwnedItems("disable_ads");
		// A new activity is started because owned items are checked when the screen starts; with
		// "disable_ads" owned, the button is gone and "New" stores "0".
		activity = startBillingIntroduction();
		assertEquals(View.GONE, activity.findViewById(R.id.ads_button).getVisibility());
		IntroductionActivityTest.assertNewStartsTheGame(activity, "0");
	}
}
