/*
 * Plays sound effects, music and vibration through MediaPlayer and Vibrator, each gated by a flag
 * the engine sets from preferences. Effects get one cached player per Sound, prepared on first
 * use. Music shares one player, fed either a single looping track or a playlist that advances on
 * completion. The paused flag, set through pause (for example by the audio focus handler), keeps
 * effects from starting and suspends music. release frees the players and drops the context, so
 * later play calls cannot load assets.
 */
package com.solsadex.android.engine;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Vibrator;

import com.solsadex.game.effects.EffectsManager;
import com.solsadex.game.effects.Sound;
import com.solsadex.game.util.L;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class EffectsManagerImpl implements EffectsManager {
	private Context context;

	private boolean sounds = true;
	private boolean vibrate = true;
	private boolean music = true;
	
	private float soundsVolume = 0.5F;
	
	/**
	 * Filled on each Sound's first play and emptied only by release, so it holds at most one
	 * player per distinct Sound.
	 */
	private final HashMap<Sound, MediaPlayer> soundPoolMap = new HashMap<Sound, MediaPlayer>();
	private MediaPlayer player;
	private Vibrator vibrator;
	private AudioFocusHandler audioFocusHandler;
	
	private List<String> soundtracks;
	
	private String currentTrackName = null;

	/**
	 * playNextTrack increments before reading, so with three tracks the first one played is index
	 * 1; with one track it wraps straight to 0.
	 */
	private int trackIndex = 0;
	private boolean paused = false;
	
	public EffectsManagerImpl(Context context) {
		this.context = context;
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		player = new MediaPlayer();
		// Build.VERSION.SDK is the API level as text; below 8 no focus handler exists and release
		// skips it.
		if (Integer.valueOf(Build.VERSION.SDK) >= 8) {
			audioFocusHandler = new AudioFocusHandler(context, this);
		}
	}
	
	@Override
	public synchronized void vibrate(int milliseconds) {
		if (vibrate) {
			vibrator.vibrate(milliseconds);
		}
	}
	
	public void setSounds (boolean sound) {
		this.sounds = sound;
	}
	
	public void setVibrate(boolean vibrate) {
		this.vibrate = vibrate;
	}
	
	public void setMusic(boolean music) {
		this.music = music;
	}
	
	public synchronized void release() {
		if (player != null) {
			player.stop();
			for (MediaPlayer soundPlayer : soundPoolMap.values()) {
				soundPlayer.stop();
				soundPlayer.release();
			}
			player.release();
			player = null;
		}
		
		vibrator = null;
		soundPoolMap.clear();
		context = null;
		
		if (audioFocusHandler != null) {
			audioFocusHandler.release();
		}
	}
	
	@Override
	public synchronized void playSound(Sound sound) {
		if (sounds) {
			try {
				// First use loads gamesounds/<name>.mp3 at the current volume; later
				// setSoundsVolume calls do not reach players already cached.
				if (!soundPoolMap.containsKey(sound)) {
					String path = EngineStatics.SOUND_DIR + sound.getName() + EngineStatics.SOUND_TYPE;

					AssetFileDescriptor afd = context.getAssets().openFd(path);
					MediaPlayer player = new MediaPlayer();
					player.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());			
					afd.close();
					player.prepare();
					player.setVolume(soundsVolume, soundsVolume);
					soundPoolMap.put(sound,player);
				}
				// While paused the sound is still loaded and cached, just not started.
				if (!paused) {
					soundPoolMap.get(sound).start();
				}
			} catch (IOException e) {
				L.error(this,"Exception while loading sound "+sound.getName(), e);
			}
		}
	}
	
	@Override
	public synchronized void playMusic() {
		if (music) {
			if (player != null) {
				player.start();
			}
		}
	}
	
	@Override
	public void playMusic(String name) {
		if (music && player != null) {
			try {
				// Reloads only when the name differs or the player has stopped; asking again for
				// the track already playing does nothing.
				if (currentTrackName == null || !currentTrackName.equals(name) || !player.isPlaying()) {
					if (player.isPlaying()) {
						player.stop();
					}
					player.reset();

					AssetFileDescriptor afd = context.getAssets().openFd(EngineStatics.SOUND_DIR + name + EngineStatics.SOUND_TYPE);
					player.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
					afd.close();
					player.prepare();
					player.setLooping(true);		
					player.start();
					currentTrackName = name;
				}
			} catch (Exception e) {
				L.error(this,"Exception while loading music " + EngineStatics.SOUND_DIR + name + ".mp3", e);
			}
		}
	}
	
	@Override
	public void setSoundsVolume(float volume) {
		this.soundsVolume = volume;
	}

	private void playNextTrack() {
		try {
			trackIndex++;
			// Wraps at the end: with three tracks, index 2 becomes 3 and is set back to 0.
			if (trackIndex >= soundtracks.size()) {
				trackIndex = 0;
			}
			currentTrackName = soundtracks.get(trackIndex);
			player.reset();

			AssetFileDescriptor afd = context.getAssets().openFd(EngineStatics.SOUND_DIR + currentTrackName + EngineStatics.SOUND_TYPE);
			player.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
			afd.close();
			// Looping stays off so playback completes and the listener set in playMusic(List)
			// moves on to the next track.
			player.setLooping(false);
			player.prepare();
			player.start();
		} catch(FileNotFoundException e) {
			L.error(this, "Exception while loading music.mp3", e);
			// A missing asset skips straight to the following track.
			playNextTrack();
		} catch (Exception e) {
			L.error(this, "Exception while loading music.mp3", e);
		}
	}


	@Override
	public void playMusic(List<String> soundtracks) {
		this.soundtracks = soundtracks;
		if (music && player != null) {
			try {
				// Keeps the current track if the new list contains it and it is still playing;
				// otherwise it advances through the list.
				if ( (currentTrackName == null || !soundtracks.contains(currentTrackName) || !player.isPlaying())) {
					
					if (player.isPlaying()) {
						player.stop();
					}					
					this.playNextTrack();					
				}
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						playNextTrack();
					}
				});					
			} catch (Exception e) {
				L.error(this, "Exception while loading music.mp3", e);
			}
		}
	}

	@Override
	public void pause(boolean pause) {
		if (player != null) {
			if (pause) {
				if (!paused && player.isPlaying()) {
					player.pause();
				}
			} else {
				// Resumes only when leaving a pause with music enabled; paused is written last so
				// these checks see the previous state.
				if (paused && music) {
					player.start();
				}
			}
		}
		paused = pause;		
	}
	
}
