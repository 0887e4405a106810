/*
 * Stand-in for the Facebook SDK 3's UiLifecycleHelper: it tracks the share dialog's pending call and hands the
 * result that the Facebook app returns to the activity on to the dialog's callback (see FacebookDialog).
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {
	private FacebookDialog.PendingCall pendingCall;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
		this.pendingCall = pendingCall;
	}

	/** The Facebook app's result: its extras, or an error when it returned none (the user backed out). */
	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback) {
		FacebookDialog.PendingCall call = pendingCall;
		if (call == null || call.getRequestCode() != requestCode) {
			return;
		}
		pendingCall = null;
		if (data == null) {
			callback.onError(call, new Exception("The Facebook app returned no result"), null);
		} else {
			callback.onComplete(call, data.getExtras() != null ? data.getExtras() : new Bundle());
		}
	}
}
