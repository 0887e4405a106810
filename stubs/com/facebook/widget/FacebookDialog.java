/*
 * Stand-in for the Facebook SDK 3's FacebookDialog (the Facebook app is not here): presenting the share dialog
 * starts the Facebook app's share activity for a result, with the post's fields in the SDK's protocol extras;
 * what that app returns (DID_COMPLETE and COMPLETION_GESTURE, "post" or "cancel") comes back through
 * UiLifecycleHelper.onActivityResult. The Facebook app counts as installed.
 */
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class FacebookDialog {
	private static final int REQUEST_CODE = 0xfacf;
	private static final String EXTRA = "com.facebook.platform.extra.";

	private final Activity activity;
	private final Bundle post;

	private FacebookDialog(Activity activity, Bundle post) {
		this.activity = activity;
		this.post = post;
	}

	/**
	 * Always true here, ignoring the context and features; the SDK answers false when no Facebook
	 * app that can show the dialog is installed.
	 */
	public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
		return true;
	}

	public PendingCall present() {
		activity.startActivityForResult(new Intent("com.facebook.platform.PLATFORM_ACTIVITY")
				.setPackage("com.facebook.katana").putExtras(post), REQUEST_CODE);
		return new PendingCall(REQUEST_CODE);
	}

	public static boolean getNativeDialogDidComplete(Bundle result) {
		return result.getBoolean(EXTRA + "DID_COMPLETE", false);
	}

	public static String getNativeDialogCompletionGesture(Bundle result) {
		return result.getString(EXTRA + "COMPLETION_GESTURE");
	}

	public enum ShareDialogFeature {
		SHARE_DIALOG
	}

	public static class ShareDialogBuilder {
		private final Activity activity;
		private final Bundle post = new Bundle();

		public ShareDialogBuilder(Activity activity) {
			this.activity = activity;
		}

		public ShareDialogBuilder setName(String name) {
			return put("TITLE", name);
		}

		public ShareDialogBuilder setLink(String link) {
			return put("LINK", link);
		}

		public ShareDialogBuilder setDescription(String description) {
			return put("DESCRIPTION", description);
		}

		public ShareDialogBuilder setPicture(String picture) {
			return put("IMAGE", picture);
		}

		public ShareDialogBuilder setCaption(String caption) {
			return put("SUBTITLE", caption);
		}

		private ShareDialogBuilder put(String field, String value) {
			post.putString(EXTRA + field, value);
			return this;
		}

		public FacebookDialog build() {
			return new FacebookDialog(activity, post);
		}
	}

	public static class PendingCall {
		private final int requestCode;

		PendingCall(int requestCode) {
			this.requestCode = requestCode;
		}

		public int getRequestCode() {
			return requestCode;
		}
	}

	public interface Callback {
		void onError(PendingCall pendingCall, Exception error, Bundle data);

		void onComplete(PendingCall pendingCall, Bundle data);
	}
}
