/*
 * Loads an AdController ad as soon as the object is constructed. It calls the handler's onUnlock
 * when the ad reports completed or already completed; the other callbacks do not unlock. The class
 * exposes no methods, so all of its effect comes from the constructor and these callbacks.
 */
package com.solsadex.android.util;

import android.app.Activity;

import com.pad.android.iappad.AdController;
import com.pad.android.listener.AdListener;
import com.solsadex.android.engine.R;
import com.solsadex.game.util.L;

public class UnlockerAdvert {

    private AdController ad;

    public UnlockerAdvert(Activity activity, final UnlockedAdInterface unlockedHandler) {
        ad = new AdController(activity, activity.getString(R.string.lb_locker_ads_id), new AdListener() {

            public void onAdAlreadyCompleted() {
                L.d(this, "already completed ad");
                unlockedHandler.onUnlock();
            }

            public void onAdClosed() {
            }

            public void onAdCompleted() {
                L.d(this, "completed ad");
                unlockedHandler.onUnlock();
            }      

            public void onAdProgress() {
            }

            public void onAdResumed() {
            }

            public void onAdLoaded() {
                L.d(this, "loaded ad");
            }

            public void onAdFailed() {
                L.d(this, "failed ad");
            }

            public void onAdHidden() {
            }

            public void onAdClicked() {
            }

            public void onAdPaused() {
            }
        });
        // The show status is read before loadAd is called.
        L.d(this, "ad status="+ad.adShowStatus());
        ad.loadAd();        	
    }
}
