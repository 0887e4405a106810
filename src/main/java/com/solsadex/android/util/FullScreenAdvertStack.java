/*
 * Shows one full-screen ad per show() call. It picks Chartboost ("cb") or AdMob ("ad") from the
 * provider list, starting with the entry after the provider saved on the last attempt. A failed
 * load calls showNextAd again, which rotates past the failed provider. tryCount caps the attempts
 * at the list size. When an ad loads or the attempts run out, ready() clears waitingForAd and
 * queues FULL_SCREEN_ADD_LOADED for the registered playable. release stops Chartboost once if it
 * was started.
 */
package com.solsadex.android.util;

import android.app.Activity;
import android.os.Handler;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.solsadex.android.engine.R;
import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.L;

import java.util.ArrayList;

public class FullScreenAdvertStack implements FullScreenAdvert {
    private Activity activity;
    private Executable executable;
    private Playable playable;
    private boolean chartboost = false;
    private boolean destroyed;
    private ArrayList<String> adsStack;
    private boolean waitingForAd;
    private int tryCount;
    private Handler handler;
    private FilesManagerImpl filesManager;

    public FullScreenAdvertStack(Activity activity, ArrayList<String> adsStack, FilesManagerImpl filesManager) {
        L.d(this, "read ad stack=" + adsStack);

        this.activity = activity;
        this.adsStack = adsStack;
        this.handler = new Handler();
        this.filesManager = filesManager;
    }

    private void showNextAd() {
        // With ["cb","ad"], the attempts set tryCount to 1 and then 2. Once tryCount equals the
        // size, the else branch calls ready, so the waiting caller is released even when every
        // provider fails.
        if (!this.adsStack.isEmpty() && tryCount != this.adsStack.size()) {
            tryCount++;

            String lastProvider = filesManager.readSetting("last_fullscreen_provider", "");

            L.d(this, "lastProvider=" + lastProvider);

            String nextProvider = this.adsStack.get(0);

            // rotate to the provider after the one used last time
            if (lastProvider.length() > 0) {
                // Example: if the last provider was "ad" in ["cb","ad"], the index wraps to 0 and
                // "cb" is chosen. If the saved name is not in the list, the first entry stays
                // chosen.
                for (int i = 0; i < this.adsStack.size(); i++) {
                    String provider = this.adsStack.get(i);

                    if (lastProvider.equals(provider)) {
                        if (i + 1 < this.adsStack.size()) {
                            nextProvider = this.adsStack.get(i + 1);
                        }
                        else {
                            nextProvider = this.adsStack.get(0);
                        }

                        break;
                    }
                }
            }

            // Saved before the load is attempted, so a retry after a failure, or the next show()
            // call, moves on to the following provider.
            filesManager.saveSetting("last_fullscreen_provider", nextProvider);

            L.d(this, "show next ad=" + nextProvider);

            if (nextProvider.equals("cb")) {
                this.showChartboost();
            }
            else if (nextProvider.equals("ad")) {
                this.showAdmob();
            }
            else {
                // An unrecognised name still counts as an attempt, so this recursion stops after
                // at most size attempts.
                showNextAd();
            }
        }
        else {
            L.d(this, "show next ad=empty");
            ready();
        }
    }

    private void showAdmob() {
        L.d(this, "show admob");
        final InterstitialAd interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(activity.getString(R.string.admob_fullscreen));

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                L.d(this, "admob ad failed");
                super.onAdFailedToLoad(errorCode);

                showNextAd();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // ready is signalled before the interstitial is actually shown.
                ready();

                L.d(this, "admob ad loaded");

                if (interstitial.isLoaded()) {
                    L.d(this, "admob ad showing");
                    interstitial.show();
                }
            }
        });
    }

    private void showChartboost() {
        L.d(this, "show chartboost");

        String appId = activity.getString(R.string.chartboost_app_id);
        String appSign = activity.getString(R.string.chartboost_app_signature);

        // Marks Chartboost as started so that onBackPressed and release act on it.
        chartboost = true;
        Chartboost.startWithAppId(activity, appId, appSign);
        Chartboost.setDelegate(new ChartboostDelegate() {
            @Override
            public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
                super.didFailToLoadInterstitial(location, error);
                L.d(this, "failed to load chartboost add");

                showNextAd();
            }

            @Override
            public void didCacheInterstitial(String location) {
                super.didCacheInterstitial(location);
                ready();
                L.d(this, "cached chartboost add");
            }
        });

        // The Chartboost lifecycle for the activity is driven here directly; release issues the
        // matching onStop and onDestroy.
        Chartboost.onCreate(this.activity);
        Chartboost.onStart(this.activity);
        Chartboost.showInterstitial("Default");
    }

    protected void ready() {
        L.d(this, "ready");

        waitingForAd = false;

        // If either registration is missing, no event is queued, but waitingForAd is still
        // cleared.
        if (executable != null && playable != null) {
            this.executable.addTask(this.playable, new Event(Event.FULL_SCREEN_ADD_LOADED), -1);
        }
    }

    public void show() {
        // The counter resets on each call. Posting runs the selection on the looper of the thread
        // that built this object, because the Handler was created in the constructor.
        tryCount = 0;
        waitingForAd = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                showNextAd();
            }
        });
    }

    public void hide() {
    }

    public boolean onBackPressed() {
        // Returns true, consuming the back press, while an ad is still pending or when Chartboost
        // reports that it handled the press.
        return (!destroyed && chartboost && Chartboost.onBackPressed()) || waitingForAd;
    }

    @Override
    public void registerExecutable(Executable executable) {
        this.executable = executable;
    }

    @Override
    public void registerPlayable(Playable playable) {
        this.playable = playable;
    }

    public void release() {
        // The destroyed flag makes the teardown run once. Clearing chartboost keeps later back
        // presses from calling into Chartboost.
        if (!destroyed && chartboost) {
            destroyed = true;

            Chartboost.onStop(this.activity);
            Chartboost.onDestroy(this.activity);

            chartboost = false;
        }
    }
}
