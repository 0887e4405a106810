/*
 * Hosts GameRenderer in a GLSurfaceView2 and chooses a user input listener from the joystick flag
 * and the platform API level. It then forwards registration, release, stop, zoom, low-memory and
 * key calls to the renderer and the listener. The renderer is set before the listener is attached
 * for touch and key events.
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

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * Uses openGL to render the play scene
 */
public class GameView extends GLSurfaceView2 implements GameViewInterface {
	private GameRenderer gameRenderer;
	
	//listens for user input
	private UserInputListenerInterface userInputListener;
 
	public GameView(Context context, FilesManagerImpl fileManager, boolean isJoystick) {
		super(context);

		//initialize game renderer
		gameRenderer = new GameRenderer(fileManager, context.getAssets());


		//set main game input listener
		if(isJoystick) {
			// Build.VERSION.SDK is a string holding the API level, so it is parsed before
			// comparing.
			if ( Integer.valueOf(Build.VERSION.SDK).intValue() >= 5 ) {
				userInputListener = new JoystickUserInputListener(gameRenderer);
			} else {
				userInputListener = new JoystickOldUserInputListener(gameRenderer);
			}
		} else {
			if ( Integer.valueOf(Build.VERSION.SDK).intValue() >= 8 ) {
				// If lookup or construction fails, the exception is only printed and
				// userInputListener stays null.
				try {
					//the multi-touch listener is loaded by its class name
					Constructor<?> multiTouchConstructor = Class.forName("com.solsadex.android.engine.view.UserInputListenerMulti" ).getDeclaredConstructor( Context.class, GameRenderer.class );
					userInputListener = (UserInputListenerInterface)multiTouchConstructor.newInstance(context, gameRenderer);
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			} else {
				userInputListener = new UserInputListener(gameRenderer);
			}
		}
		
		//start rendering
		setRenderer(gameRenderer);
		// One listener handles both touch and key events.
		setOnTouchListener(userInputListener);
		setOnKeyListener(userInputListener);
		
		onWindowFocusChanged( true );
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key events go to the listener with a null view.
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
	
	@Override
	public void release() {
		gameRenderer.release();
		userInputListener.release();
		gameRenderer = null;
		userInputListener = null;
	}
	
	@Override
	public void registerTiledBackground(TiledBackground tiledBackground) {
		gameRenderer.registerTiledBackground(tiledBackground);
	}
	
	@Override
	public void onLowMemory() {
		if(gameRenderer != null) {
			gameRenderer.onLowMemory();
		}
	}
	
	@Override
	public void stop() {
		// Blocks the caller for up to five seconds while the renderer waits for a frame.
		gameRenderer.stop();
	}
	
	@Override
	public void setUserInputParameters(int longClickTime, int movingMinimumRange,
			List<V2d> joystickParameters) {
		if(userInputListener != null) {
			userInputListener.setUserInputParameters(longClickTime, movingMinimumRange, joystickParameters);
		}
	}

	@Override
	public void zoom(float amount) {
		gameRenderer.zoom(amount);
	}

	@Override
	public View getView() {
		return this;
	}
}
