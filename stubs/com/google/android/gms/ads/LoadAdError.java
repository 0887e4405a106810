// Stand-in for Google Mobile Ads LoadAdError: the SDK is not available here.
package com.google.android.gms.ads;

public final class LoadAdError {
	/** the SDK's ERROR_CODE_NO_FILL: no ad was available */
	public static final int ERROR_CODE_NO_FILL = 3;

	private final int code;
	private final String message;

	public LoadAdError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	@Override
	public String toString() {
		return "LoadAdError " + code + ": " + message;
	}
}
