/*
 * A GLSurfaceView that creates an OpenGL ES 2.0 context, a GLES20GameRenderer and an input
 * listener, and wires touch and key input to that listener. Registration, release, low-memory and
 * stop calls are forwarded to the renderer and the listener. When the size, the playable and the
 * executable are all known, it queues a ScreenResizeEvent for the playable.
 */
package com.solsadex.android.engine.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.View;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.game.event.ScreenResizeEvent;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.V2d;

import java.util.List;

@TargetApi(8)
public class GLES20GameView extends GLSurfaceView implements GameViewInterface {
	
	private GLES20UserInputListener userInputListener;
	
	private V2d screenSize;
	
	private Playable playable;
	
	private Executable executable;
	
	private GLES20GameRenderer gameRenderer;
	
	public GLES20GameView(Context context, FilesManagerImpl filesManager) {
		super(context);

		// Has to come before setRenderer for the context version to take effect.
		setEGLContextClientVersion(2);
		
		gameRenderer = new GLES20GameRenderer(this, filesManager, context.getAssets());
		
		userInputListener = new GLES20UserInputListener(context, gameRenderer);
		
		setOnTouchListener(userInputListener);
	    this.setOnKeyListener(userInputListener);
	    		
		setRenderer(gameRenderer);
		// Frames are drawn repeatedly, so queued tasks run on every frame.
		setRenderMode(RENDERMODE_CONTINUOUSLY);
	}
	
	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {  
                     
        super.onSizeChanged(w, h, oldw, oldh);     
        
        // Kept so registerPlayable can send the size if the playable arrives after layout.
        this.screenSize = new V2d(w, h);
        
        if (playable != null && executable != null) {
        	executable.addTask(playable, new ScreenResizeEvent(screenSize), 0L);
        }
    }
	
	/**
	 * Passes no View to the listener.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return userInputListener.onKey(null, keyCode, event);
	}
	
	@Override
	public void zoom(float zoomValue) {
	}
	
	public void registerExecutable(Executable executable) {
		this.executable = executable;
		userInputListener.registerExecutable(executable);
		gameRenderer.registerExecutable(executable);
	}
	
	/**
	 * The resize event goes out here only if the size and the executable are already known;
	 * otherwise the next onSizeChanged sends it.
	 */
	public void registerPlayable(Playable playable) {
		gameRenderer.registerPlayable(playable);
		userInputListener.registerPlayable(playable);
		this.playable = playable;
		if (playable != null && screenSize != null && executable != null) {
        	executable.addTask(playable, new ScreenResizeEvent(screenSize), 0L);
        }
	}
	
	public void registerTiledBackground(TiledBackground tiledBackground) {
		gameRenderer.registerTiledBackground(tiledBackground);
	}
	
	/**
	 * After this, only onLowMemory checks for the cleared renderer; the other forwarding methods
	 * expect release not to have been called.
	 */
	public void release() {
		gameRenderer.release();
		userInputListener.release();
		gameRenderer = null;
		userInputListener = null;
		playable = null;
		screenSize = null;
	}

	public void onLowMemory() {
		if (gameRenderer != null) {
			gameRenderer.onLowMemory();
		}
	}
	
	/**
	 * Can block the caller for up to 5 seconds.
	 */
	public void stop() {
		gameRenderer.stop();
	}

	public void setUserInputParameters(int userMinLongClickTime, int userMinSwipeSize,
			List<V2d> distanceBetweenJoysticks) {
		userInputListener.setUserInputParameters(userMinLongClickTime, userMinSwipeSize, distanceBetweenJoysticks);
	}

	public View getView() {
		return this;
	}
}
