/*
 * Shows a RevMob fullscreen ad. Once RevMob reports the ad as received or not received, ready
 * posts a FULL_SCREEN_ADD_LOADED event for the registered Playable via the registered Executable.
 * The RevMob session starts in the constructor, and each show() creates a new Fullscreen on the
 * Handler's thread. Back presses, hide and release have no effect here.
 */
package com.solsadex.android.util;

import android.app.Activity;
import android.os.Handler;

import com.revmob.RevMob;
import com.revmob.ads.RevMobAdsListener;
import com.revmob.ads.fullscreen.Fullscreen;
import com.solsadex.android.engine.R;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.task.Executable;

public class FullScreenAdvertRM implements FullScreenAdvert {

    private Activity activity;

    private RevMob revmob;
    private Handler handler;
    private Executable executable;
    private Playable playable;

    public FullScreenAdvertRM(Activity activity) {
        this.activity = activity;

        this.handler = new Handler();
        // The session is started once per instance with the id from a string resource and is
        // reused by every show.
        this.revmob = RevMob.start(activity, activity.getString(R.string.rm_fullscreen_ads_id));
    }

    /**
     * Does nothing until both registerExecutable and registerPlayable have been called.
     */
    protected void ready() {
        if (executable != null && playable != null) {
            executable.addTask(playable, new Event(Event.FULL_SCREEN_ADD_LOADED), -1);
        }
    }

    @Override
    public void show() {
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
                        ready(); //disable ads/no ads/no internet
                    }

                    @Override
                    public void onRevMobAdReceived() {
                        ready(); //load the waiting game, ad immediate going to replace it
                        // ready has already queued the game event by the time fs.show displays the
                        // ad.
                        fs.show();
                    }
                };
                fs.setRevMobListener(revmobListener);
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Always false, so this advert never consumes a back press.
        return false;
    }

    public void release() {
    }

    public void hide() {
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
