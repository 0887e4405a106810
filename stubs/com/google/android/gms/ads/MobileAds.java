// Stand-in for Google Mobile Ads (play-services-ads) MobileAds: the SDK is not available here.
// Initialization completes at once, with no ad network behind it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

	public static void initialize(Context context) {
		initialize(context, null);
	}

	public static void initialize(Context context, final OnInitializationCompleteListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onInitializationComplete(new InitializationStatus() {
					});
				}
			});
		}
	}
}
