/*
 * Tries up to three fullscreen ad providers in turn. RevMob goes first; an MMAdView fetch follows
 * if RevMob sends no ad; an AdController interstitial follows if caching fails or the MMAdView
 * reports failure. A success at any stage, or the last provider finishing, calls ready, which
 * clears waitingForAd and posts FULL_SCREEN_ADD_LOADED for the registered Playable via the
 * registered Executable. waitingForAd is set by show and decides onBackPressed while no
 * AdController ad is live. destroyed and leadBoltAd guard that controller so it is destroyed only
 * once.
 */
package com.solsadex.android.util;

import android.app.Activity;
import android.os.Handler;

import com.millennialmedia.android.BasicMMAdListener;
import com.millennialmedia.android.MMAdView;
import com.pad.android.iappad.AdController;
import com.pad.android.listener.AdListener;
import com.revmob.RevMob;
import com.revmob.ads.RevMobAdsListener;
import com.revmob.ads.fullscreen.Fullscreen;
import com.solsadex.android.engine.R;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.task.Executable;

public class FullScreenAdvertStack2 implements FullScreenAdvert {

    private Activity activity;

    private RevMob revmob;
    private MMAdView mmediaAd;
    private Handler handler;
    private boolean waitingForAd;
    private boolean destroyed;
    private Executable executable;
    private Playable playable;
    private AdController leadBoltAd;

    public FullScreenAdvertStack2(Activity activity) {
        this.activity = activity;

        this.handler = new Handler();
        this.revmob = RevMob.start(activity, activity.getString(R.string.rm_fullscreen_ads_id));
        // Built once per instance and reused by every show. Its listener turns failed caching or a
        // failure into the last fallback.
        this.mmediaAd = new MMAdView(activity, activity.getString(R.string.mm_fullscreen_ads_id),
                "MMFullScreenAdTransition", true, null);
        mmediaAd.setListener(new BasicMMAdListener() {
            @Override
            public void MMAdCachingCompleted(MMAdView adview, boolean success) {
                if (success) {
                    ready();
                    // ready runs before display, so the game event is queued first.
                    adview.display(); //only display cached advert
                } else {
                    showLeadBolt();
                }
            }

            @Override
            public void MMAdFailed(MMAdView adview) {
                showLeadBolt();
            }
        });
    }

    /**
     * Destroys any live controller left from an earlier fallback, resets destroyed and loads a new
     * AdController. It is called directly from the MMAdView callbacks.
     */
    protected void showLeadBolt() {
        final Activity activity = this.activity;

        hide(); // the previous controller
        destroyed = false;
        leadBoltAd = new AdController(activity, activity.getString(R.string.lb_fullscreen_ads_id), new AdListener() {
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
                ready(); //load the waiting game, ad immediate going to replace it
            }

            public void onAdFailed() {
                ready(); //load the waiting game, no internet or other error or disabled ads
            }

            public void onAdHidden() {
                //unused in interstitial
            }

            public void onAdClicked() {
                ready(); //load the waiting game to avoid having to wait for further clicks
            }

            public void onAdPaused() {
                //unused in interstitial
            }
        });
        leadBoltAd.loadAd();
    }

    /**
     * Clearing waitingForAd stops onBackPressed from consuming back presses once any provider has
     * finished. This can run more than once per show.
     */
    protected void ready() {
        waitingForAd = false;
        if (executable != null && playable != null) {
            executable.addTask(playable, new Event(Event.FULL_SCREEN_ADD_LOADED), -1);
        }
    }

    @Override
    public void show() {
        // Set before the post so back presses are consumed from the moment show is called.
        waitingForAd = true; //if the back button is pressed this stops the user jumping out
        handler.post(new Runnable() {
            public void run() {
                final Fullscreen fs = revmob.createFullscreen(activity);
                RevMobAdsListener revmobListener = new RevMobAdsListener() {
                    @Override
                    public void onRevMobAdClicked() {
                    }

                    @Override
                    public void onRevMobAdDismiss() {
                    }

                    @Override
                    public void onRevMobAdNotReceived(String arg0) {
                        // The fallback fetch is posted to the Handler rather than run inside the
                        // RevMob callback.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mmediaAd.fetch(); //try next advert provider
                            }
                        });
                    }

                    @Override
                    public void onRevMobAdReceived() {
                        ready(); //load the waiting game, ad immediate going to replace it
                        fs.show();
                    }
                };
                fs.setRevMobListener(revmobListener);
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // With no live controller, it returns waitingForAd: true while show is still waiting, so
        // the back press is consumed, and false once ready has run. With a live controller, the
        // controller's own answer is returned.
        return !destroyed && leadBoltAd != null? leadBoltAd.onBackPressed():waitingForAd;
    }

    /**
     * Has the same effect as hide here: it destroys and clears the controller once.
     */
    public void release() {
        if (!destroyed && leadBoltAd != null) {
            destroyed = true;
            leadBoltAd.destroyAd();
            leadBoltAd = null;
        }
    }

    public void hide() {
        if (!destroyed && leadBoltAd != null) {
            destroyed = true;
            leadBoltAd.destroyAd();
            leadBoltAd = null;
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
