/*
 * Shows an interstitial through AdController. When the ad loads, fails, is clicked or is closed,
 * ready posts a FULL_SCREEN_ADD_LOADED event for the registered Playable via the registered
 * Executable. show() builds a new controller on the Handler's thread and first destroys any
 * previous one. The destroyed flag guards destroyAd so that each controller is destroyed only
 * once.
 */
package com.solsadex.android.util;

import android.app.Activity;
import android.os.Handler;

import com.pad.android.iappad.AdController;
import com.pad.android.listener.AdListener;
import com.solsadex.android.engine.R;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.task.Executable;

public class FullScreenAdvertLB implements FullScreenAdvert {

    private Activity activity;
    private AdController ad;
    private Handler handler;
    private boolean destroyed;
    private Executable executable;
    private Playable playable;

    public FullScreenAdvertLB(Activity activity) {
        this.activity = activity;
        this.handler = new Handler();
    }

    /**
     * Does nothing until both registerExecutable and registerPlayable have been called. It can run
     * several times for one ad, for example on load and again on close, adding a task each time.
     */
    protected void ready() {
        if (executable != null && playable != null) {
            executable.addTask(playable, new Event(Event.FULL_SCREEN_ADD_LOADED), -1);
        }
    }

    @Override
    public void show() {
        // The Handler was created in the constructor, so this work runs on the thread that built
        // the object rather than on the caller's thread.
        handler.post(new Runnable() {
            public void run() {
                // Destroys and clears the earlier controller if it is still live, before destroyed
                // is reset for the new one.
                hide(); // the previous controller
                destroyed = false;
                ad = new AdController(activity, activity.getString(R.string.lb_fullscreen_ads_id), new AdListener() {

                    public void onAdAlreadyCompleted() {
                        //unused in interstitial
                    }

                    public void onAdClosed() {
                        ready();
                    }

                    public void onAdCompleted() {
                        //unused in interstitial
                    }      

                    public void onAdProgress() {
                        //unused in interstitial
                    }

                    public void onAdResumed() {
                        //unused in interstitial
                    }

                    public void onAdLoaded() {
                        ready();
                    }

                    public void onAdFailed() {
                        ready();
                    }

                    public void onAdHidden() {
                        //unused in interstitial
                    }

                    public void onAdClicked() {
                        ready();
                    }

                    public void onAdPaused() {
                        //unused in interstitial
                    }
                });
                ad.loadAd();
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Delegates to the controller only when one exists and has not been destroyed; otherwise
        // returns false.
        return !destroyed && ad!= null?ad.onBackPressed(): false;
    }

    /**
     * Unlike hide, keeps the reference. After release, onBackPressed returns false and a later
     * hide does nothing until show creates a new controller.
     */
    public void release() {
        if (!destroyed && ad != null) {
            destroyed = true;
            ad.destroyAd();
        }
    }

    public void hide() {
        if (!destroyed && ad != null) {
            destroyed = true;
            ad.destroyAd();
            ad = null;
        }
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
