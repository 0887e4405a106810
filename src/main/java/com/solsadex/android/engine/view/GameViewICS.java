/*
 * Hosts the game's GL surface: the constructor builds a GameRenderer and picks one input listener
 * based on joystick use and API level, then attaches both to the view. Later calls delegate to one
 * or both of them. Registering an Executable or Playable reaches both, while tiled backgrounds,
 * zoom, stop and low-memory go only to the renderer. release drops both references, so it belongs
 * after every other call; only onLowMemory and setUserInputParameters test for null.
 */
package com.solsadex.android.engine.view;

import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.V2d;

import java.util.List;

public class GameViewICS extends GLSurfaceViewICS implements GameViewInterface {

	private GameRenderer gameRenderer;
	private UserInputListenerInterface userInputListener;

	public GameViewICS(Context context, FilesManagerImpl filesManager,
			boolean isUsingJoystick) {
		super(context);
		gameRenderer = new GameRenderer(filesManager, context.getAssets());
		if (isUsingJoystick) {
			// Build.VERSION.SDK is a string, so it is parsed before comparing; level 5 and up gets
			// the multi-pointer joystick listener, older levels the single-pointer one.
			if (Integer.valueOf(Build.VERSION.SDK) >= 5)
				userInputListener = new JoystickUserInputListener(gameRenderer);
			else
				userInputListener = new JoystickOldUserInputListener(
						gameRenderer);
		} else {
			// Multi touch listener is loaded by reflection on API level 8 and above
			if (Integer.valueOf(Build.VERSION.SDK) >= 8) {
				// The multi-touch class is looked up by name and built through its (Context,
				// GameRenderer) constructor; if any step throws, the trace is printed and
				// userInputListener stays null.
				try {
					userInputListener = (UserInputListenerInterface) Class
							.forName(
									"com.solsadex.android.engine.view.UserInputListenerMulti")
							.getDeclaredConstructor(Context.class,
									GameRenderer.class)
							.newInstance(context, gameRenderer);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				userInputListener = new UserInputListener(gameRenderer);
			}
		}
		// The same listener object serves both touch and key callbacks, which
		// UserInputListenerInterface allows by extending both listener types.
		setRenderer(gameRenderer);
		setOnTouchListener(userInputListener);
		setOnKeyListener(userInputListener);
		onWindowFocusChanged(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Passes a null view; onKey in UserInputListener and in both joystick listeners never
		// reads the view argument.
		return userInputListener.onKey(null, keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return userInputListener.onKeyUp(null, keyCode, event);
	}

	@Override
	public void registerExecutable(Executable executable) {
		userInputListener.registerExecutable(executable);
		gameRenderer.registerExecutable(executable);
	}

	@Override
	public void registerPlayable(Playable playable) {
		gameRenderer.registerPlayable(playable);
		userInputListener.registerPlayable(playable);

	}

	public void release() {
		gameRenderer.release();
		userInputListener.release();
		userInputListener = null;
		gameRenderer = null;
	}

	@Override
	public void registerTiledBackground(TiledBackground tiledBackground) {
		gameRenderer.registerTiledBackground(tiledBackground);

	}

	@Override
	public void onLowMemory() {
		// Guarded because release may already have set the renderer to null.
		if (gameRenderer != null)
			gameRenderer.onLowMemory();
	}

	@Override
	public void stop() {
		gameRenderer.stop();
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void setUserInputParameters(int LONG_CLICK_TIME,
			int MOVING_MINIMUM_RANGE, List<V2d> joystickParameters) {
		// Null when the reflective construction failed or after release.
		if (userInputListener != null)
			userInputListener.setUserInputParameters(LONG_CLICK_TIME,
					MOVING_MINIMUM_RANGE, joystickParameters);

	}

	@Override
	public void zoom(float factor) {
		gameRenderer.zoom(factor);
	}

}
