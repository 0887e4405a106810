/*
 * Implements the game's Analytics interface by turning game-end, difficulty, level-time and error
 * reports into category, action, label and value tuples passed to trackMessage. Game events use
 * the Game category with the level as the label. Errors use the Error category with a value of 1.
 * The Firebase instance is obtained at construction.
 */
package com.solsadex.android.util;

import android.app.Activity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solsadex.game.Analytics;

public class AndroidNativeAnalytics implements Analytics {

    private static final String CATEGORY_GAME = "Game";
    private static final String CATEGORY_ERROR = "Error";

    private static final String TYPE_WIN = "Win";
    private static final String TYPE_DEFEATED = "Defeated";
    private static final String DIFFICULTY = "Difficulty";
    private static final String TIME = "Time";
    private static final String START_TAG = "/start";


    private FirebaseAnalytics gaInstance;

    public AndroidNativeAnalytics(Activity activity) {
        gaInstance = FirebaseAnalytics.getInstance(activity);
    }

    @Override
    public void trackGameEnd(boolean won, String level) {
        trackMessage(CATEGORY_GAME, won ? TYPE_WIN : TYPE_DEFEATED, level, 0);
    }

    public void trackDifficulty(int difficulty, String level) {
        trackMessage(CATEGORY_GAME, DIFFICULTY, level, difficulty);
    }
    public void trackLevelTime(long msspent, String level) {
        // Milliseconds are narrowed to int, so times above Integer.MAX_VALUE ms wrap around.
        trackMessage(CATEGORY_GAME, TIME, level, (int) msspent);
    }

    public void trackError(String error, String label) { trackMessage(CATEGORY_ERROR, error, label, 1); }

    private void trackMessage(String category, String action, String label, int value) {
    }

    public void setScreenName(String name) {
    }

    @Override
    public void release() {
    }
}
