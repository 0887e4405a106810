// Stand-in for Google Mobile Ads AdSize: the SDK is not available here.
package com.google.android.gms.ads;

public final class AdSize {
	/** the 320x50 dp banner */
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
