package com.solsadex.android.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Debug;
import android.os.Handler;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.solsadex.android.engine.R;
import com.solsadex.game.Analytics;

import org.acra.ACRA;

public class AndroidAnalytics implements Analytics {

	private GoogleAnalyticsTracker tracker;
	private static Analytics analytics;
	private static final String CATEGORY_GAME = "Game";
	private static final String CATEGORY_ERROR = "Error";
	private static final String TIME = "Time";
	private static final String DIFFICULTY = "Difficulty";
	private static final String TYPE_DEFEATED = "Defeated";
	private static final String TYPE_WIN = "Win";
	private Handler mHandler;

	public static Analytics getInstance() {
		if (analytics == null) {
			analytics = new AndroidAnalytics(null);
		}
		return analytics;
	}

	private static final String START_TAG = "/start";

	public AndroidAnalytics(Context context) {
		if (!Debug.isDebuggerConnected() && context != null) {

			tracker = GoogleAnalyticsTracker.getInstance();
			tracker.startNewSession(context.getString(R.string.analitics_token),
					context);
			tracker.setDispatchPeriod(Integer.parseInt(context
					.getString(R.string.analitics_dispatch_period)));
			tracker.trackPageView(START_TAG);

		    mHandler = new Handler();
		}
		analytics = this;
	}

	@Override
	public void release() {
		if (tracker != null) {
			tracker.dispatch();
			tracker.stopSession();
			tracker = null;
		}
	}

	@Override
	public void trackGameEnd(boolean winGame, String currentLevelName) {
		trackMessage(CATEGORY_GAME, winGame ? TYPE_WIN : TYPE_DEFEATED,
				currentLevelName, 0);
	}

	@Override
	public void trackDifficulty(int difficulty, String currentLevelName) {
		trackMessage(CATEGORY_GAME, DIFFICULTY, currentLevelName, difficulty);
	}

	@Override
	public void trackLevelTime(long endTime, String currentLevelName) {
		trackMessage(CATEGORY_GAME, TIME, currentLevelName, (int) endTime);
	}

	@Override
	public void trackError(String errorMessageTag, String errorMessage) {
		trackMessage(CATEGORY_ERROR, errorMessageTag, errorMessage, 1);
	}

	private void trackMessage(final String category, final String action,
			final String label, final int value) {
		if (tracker != null) {
			try {
				mHandler.post(new Runnable(){

					@Override
					@TargetApi(3)
					public void run() {
						new AsyncTask<Void, Void, Void>(){
							protected Void doInBackground(Void... v){
								GoogleAnalyticsTracker trackerCopy = tracker;
								if (trackerCopy != null) {
									trackerCopy.trackEvent(category, action, label, value);
								}
								return null;
							}
						}.execute();
					}					

				});
			} catch (Exception e) {
				ACRA.getErrorReporter().handleException(e);
			}
		}
	}

}
