/*
 * Contract between the game and its Android view: key forwarding, registration of the game objects
 * that receive input and drawing, lifecycle calls, and tuning of touch thresholds and joystick
 * layout; getView exposes the underlying View for placing in a layout.
 */
package com.solsadex.android.engine.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.solsadex.game.model.Playable;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.V2d;

import java.util.List;

public interface GameViewInterface {

	boolean onKeyDown(int keyCode, KeyEvent event);

	boolean onKeyUp(int keyCode, KeyEvent event);

	void registerExecutable(Executable executable);

	void registerPlayable(Playable playable);

	void release();

	void registerTiledBackground(TiledBackground tiledBackground);

	void onLowMemory();

	void stop();

	View getView();

	void setUserInputParameters(int LONG_CLICK_TIME,
			int MOVING_MINIMUM_RANGE, List<V2d> joystickParameters);

	void zoom(float factor);

	void onPause();

	Context getContext();

}
