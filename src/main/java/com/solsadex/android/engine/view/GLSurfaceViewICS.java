package com.solsadex.android.engine.view;

import android.content.Context;

/**
 * The GL view used on Android 4.0-4.1 (API 14-16), with the same renderer
 * callbacks as GLSurfaceView2
 */
public class GLSurfaceViewICS extends GLSurfaceView2 {

	public GLSurfaceViewICS(Context context) {
		super(context);
	}
}
