/*
 * Interstitial advert contract: show the ad, report how back presses are handled, and register
 * where load completion is delivered.
 */
package com.solsadex.android.util;

import com.solsadex.game.model.Playable;
import com.solsadex.game.task.Executable;

public interface FullScreenAdvert {
	void show();
    boolean onBackPressed();
    void registerExecutable(Executable executable);

    void registerPlayable(Playable playable);
}
