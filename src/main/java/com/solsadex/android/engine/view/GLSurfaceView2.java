package com.solsadex.android.engine.view;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView whose renderer is also told when the GL context of its surface is lost
 * (the textures it holds are gone with it)
 */
public class GLSurfaceView2 extends GLSurfaceView {

	/**
	 * renderer that is told when its GL context is lost
	 */
	public interface Renderer extends GLSurfaceView.Renderer {
		/**
		 * called on the GL thread when the GL context that the renderer used is gone,
		 * before the next onSurfaceCreated
		 */
		void onSurfaceLost();
	}

	public GLSurfaceView2(Context context) {
		super(context);
	}

	public void setRenderer(final Renderer renderer) {
		super.setRenderer(new GLSurfaceView.Renderer() {
			//true once a GL context was created for the renderer
			private boolean hadSurface = false;

			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
				//the view makes a new context only when the previous one was lost
				if (hadSurface) {
					renderer.onSurfaceLost();
				}
				hadSurface = true;
				renderer.onSurfaceCreated(gl, config);
			}

			@Override
			public void onSurfaceChanged(GL10 gl, int width, int height) {
				renderer.onSurfaceChanged(gl, width, height);
			}

			@Override
			public void onDrawFrame(GL10 gl) {
				renderer.onDrawFrame(gl);
			}
		});
	}
}
