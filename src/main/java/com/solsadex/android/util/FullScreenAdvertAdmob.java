/*
 * Shows an AdMob interstitial on request and tells the game when loading ends. show marks the
 * advert as pending and posts the loading work to the handler's thread. Whether the ad loads or
 * fails, ready clears the pending flag. If both an executable and a playable are registered, ready
 * also queues a FULL_SCREEN_ADD_LOADED event for the playable. While loading is pending,
 * onBackPressed returns true.
 */
package com.solsadex.android.util;

import android.app.Activity;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.solsadex.android.engine.R;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.L;

public class FullScreenAdvertAdmob implements FullScreenAdvert {

    // interstitial ad
    private Handler handler;
    private final Activity activity;
    private Executable executable;
    private Playable playable;
    private boolean waitingForAd;

    public FullScreenAdvertAdmob(final Activity activity) {
        this.activity = activity;
        this.handler = new Handler();
    }

    private void showAd() {
        L.d(this, "show admob");

        // Initialization is started on every show. Its completion callback does nothing, and
        // loading goes ahead without waiting for it.
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {

            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(activity, activity.getString(R.string.admob_fullscreen), adRequest, new InterstitialAdLoadCallback() {

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // ready runs before the ad is shown, so the game is notified as soon as the ad is
                // available. A failed load notifies it the same way.
                ready();
                interstitialAd.show(activity);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                ready();
            }
        });
    }

    protected void ready() {
        L.d(this, "ready");
        waitingForAd = false;
        // Without both registrations the pending flag is still cleared, but nothing is queued.
        if (executable != null && playable != null) {
            executable.addTask(playable, new Event(Event.FULL_SCREEN_ADD_LOADED), -1);
        }
    }

    @Override
    public void show() {
        waitingForAd = true;

        handler.post(this::showAd);
    }

    @Override
    public boolean onBackPressed() {
        return waitingForAd;
    }

    @Override
    public void registerExecutable(Executable executable) {
        this.executable = executable;
    }

    @Override
    public void registerPlayable(Playable playable) {
        this.playable = playable;
    }
}
