/*
 * Compile-time flags for market restrictions, the promo screen and the splash screens, plus the
 * splash screen duration.
 */
package com.belteza.forgottentales;

public class ReleaseGS {
	public static final boolean MARKET_WITH_RESTRICTIONS = false;
	public static final boolean SHOW_PROMO_SCREEN = true;
	public static final boolean SHOW_KOREAN_SPLASH_SCREEN = false;
	//splash screen duration in milliseconds
	public static final long SPLASH_SCREEN_TIME = 4000;
}
