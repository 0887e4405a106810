package com.solsadex.android.util;

import android.app.Activity;
import android.os.Handler;

import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.millennialmedia.android.RequestListener;
import com.solsadex.android.engine.R;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.L;

public class FullScreenAdvertMM implements FullScreenAdvert {

	private Executable executable;
	private Playable playable;
	private boolean waitingForAd;
	private MMInterstitial mmedia;

	private Handler handler = new Handler();

	public FullScreenAdvertMM(Activity activity) {
		MMSDK.initialize(activity);
		mmedia= new MMInterstitial(activity);
        MMRequest mmrequest = new MMRequest();
        MMRequest.setUserLocation(Advert.getLastKnownLocation(activity));
		mmedia.setMMRequest(mmrequest);
        mmedia.setApid(activity.getString(R.string.mm_fullscreen_ads_id));
        mmedia.setListener(new RequestListener() {
       		@Override
			public void requestFailed(MMAd ad, MMException exception) {
				L.error(this, "mmedia request failed", exception);
				ready();
			}

			@Override
			public void requestCompleted(MMAd ad) {
				try {
					ready();
					mmedia.display(true);
				} catch (MMException e) {
					L.error(this, "mmedia exception", e);
					ready();
				}
				
			}
			
			@Override
			public void MMAdRequestIsCaching(MMAd ad) {
			}
			
			@Override
			public void MMAdOverlayLaunched(MMAd ad) {
			}
			
			@Override
			public void MMAdOverlayClosed(MMAd ad) {
			}
			
			@Override
			public void onSingleTap(MMAd ad) {
			}
		});
	}
	
	protected void ready() {
		waitingForAd = false;
		if (executable != null && playable != null) {
			executable.addTask(playable, new Event(Event.FULL_SCREEN_ADD_LOADED), -1L);
		}
	}

	@Override
	public void show() {
		handler.post(new Runnable(){

			@Override
			public void run() {
				waitingForAd = true;
				mmedia.fetch();
			}
			
		});
	}

	@Override
	public boolean onBackPressed() {
		return waitingForAd;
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
