/*
 * Requests audio focus for the music stream when constructed and turns focus changes into pause
 * calls on the effects manager. Losing focus, whether permanently or for a while, pauses it,
 * regaining focus resumes it, and release hands focus back.
 */
package com.solsadex.android.engine;

import android.content.Context;
import android.media.AudioManager;

import com.solsadex.game.effects.EffectsManager;
import com.solsadex.game.util.L;

public class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {
	private EffectsManager effectsManager;
	private Context context;
	
	public AudioFocusHandler(Context context, EffectsManager effectsManager) {
		this.effectsManager = effectsManager;
		this.context = context;
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Passing this object as the listener is what routes later focus changes into
		// onAudioFocusChange.
		audioManager.requestAudioFocus(this,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);	
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		L.d(this, "onAudioFocusChange");
		switch (focusChange) {
        case AudioManager.AUDIOFOCUS_GAIN:
            L.d(this, "AUDIOFOCUS_GAIN");
            effectsManager.pause(false);
            break;
        case AudioManager.AUDIOFOCUS_LOSS:
            L.d(this, "AUDIOFOCUS_LOSS");
            effectsManager.pause(true);
            break;
        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            L.d(this, "AUDIOFOCUS_LOSS_TRANSIENT");
            effectsManager.pause(true);
            break;
        // Ducking is only logged, so playback continues at its current volume.
        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            L.d(this, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
            break;
		}		
	}
	
	public void release() {
		AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		// abandonAudioFocus matches by listener, so this must be the same instance that made the
		// request.
		audioManager.abandonAudioFocus(this);
	}
	
}
