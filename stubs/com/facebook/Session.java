/*
 * Stand-in for the Facebook SDK 3's Session (Facebook sign-in is not here): opening the active session always
 * succeeds, without a login screen; the callback hears the opened state on the main thread.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class Session {
	private static Session activeSession;

	public static Session getActiveSession() {
		return activeSession;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, final StatusCallback callback) {
		final Session session = new Session();
		activeSession = session;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.call(session, SessionState.OPENED, null);
			}
		});
		return session;
	}

	/** No login screen is ever started, so no result is a login's. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}
}
