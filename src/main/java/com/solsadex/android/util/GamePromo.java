/*
 * Holds another game's description, logo address and package name for the promo dialog; the fields
 * are set only by the constructor.
 */
package com.solsadex.android.util;

/**
 * Another game shown in the promo dialog.
 */
public class GamePromo {
	private final String description;
	private final String logoUrl;
	private final String packageName;

	public GamePromo(String description, String logoUrl, String packageName) {
		this.description = description;
		this.logoUrl = logoUrl;
		this.packageName = packageName;
	}

	public String getDescription() {
		return description;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getPackageName() {
		return packageName;
	}
}
