/*
 * Declares the sound, music, pause, vibration and volume operations that an implementation must
 * provide to the game.
 */
package com.solsadex.game.effects;

import java.util.List;

public interface EffectsManager {

	void playSound(Sound sound);

	void playMusic();

	void playMusic(List<String> musics);

	void playMusic(String music);

	void pause(boolean pause);

	void vibrate(int milis);

	void setSoundsVolume(float volume);

}
