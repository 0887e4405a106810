/*
 * Joins the Android touch and key listener types so one object can be passed to both
 * setOnTouchListener and setOnKeyListener; onKeyUp is added for key releases, which GameViewICS
 * forwards from its own onKeyUp.
 */
package com.solsadex.android.engine.view;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.solsadex.game.model.Playable;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.V2d;

import java.util.List;

public interface UserInputListenerInterface extends View.OnTouchListener,
		View.OnKeyListener {

	boolean onTouch(View v, MotionEvent event);

	void registerExecutable(Executable executable);

	void registerPlayable(Playable playable);

	void release();

	boolean onKey(View v, int keyCode, KeyEvent event);

	void setUserInputParameters(int LONG_CLICK_TIME,
			int MOVING_MINIMUM_RANGE, List<V2d> joystickParameters);

	boolean onKeyUp(View v, int keyCode, KeyEvent event);

}
