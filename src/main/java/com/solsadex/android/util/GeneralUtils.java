/*
 * Static helpers for device and install checks, for applying a saved interface language and for
 * joining strings. Each method stands alone and keeps no state between calls.
 */
package com.solsadex.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import com.solsadex.android.engine.io.FilesManagerImpl;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class GeneralUtils {

	public static boolean isBlackBerry() {
		return "blackberry".equalsIgnoreCase(Build.MANUFACTURER) || "blackberry".equalsIgnoreCase(Build.BRAND);
	}

	/**
	 * Applies the saved language setting ("de", "zh_CN", ...) to the resources of the context.
	 */
	public static void loadLanguage(Context context) {
		// An unset setting yields the empty default, and then the resources keep their current
		// locale.
		String language = new FilesManagerImpl(context).readSetting("language", "");
		if (!"".equals(language)) {
			String[] parts = language.split("_");
			// "zh_CN" gives language "zh" with country "CN", while "de" gives a language-only
			// locale; any parts after the second are ignored.
			Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
			Configuration config = new Configuration();
			config.locale = locale;
			// The new Configuration carries only the locale, and it changes the resources of this
			// context alone.
			context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
		}
	}

	/**
	 * A separator goes before each part once the builder holds text, so empty leading parts add
	 * nothing: ["a","b"] gives "a,b", and ["","a"] gives "a".
	 */
	public static String join(Collection<String> parts, String separator) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			if (sb.length() > 0) sb.append(separator);
			sb.append(part);
		}
		return sb.toString();
	}

	public static String getGamePackage(Context context, String gameName) {
		return "com.belteza." + gameName;
	}

	public static boolean isGooglePlayInstalled(Context context) {
		// Scans every installed package for an exact match on the store's package name.
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (PackageInfo pinfo : packages) {
			if (pinfo.packageName.equals("com.android.vending")) {
				return true;
			}
		}
		return false;
	}

	public static boolean isInstalledFromGooglePlay(Context context) {
		boolean amifromgoogleplay = false;
		try {
			// A null installer means no installer was recorded and counts as not from the store;
			// any exception also gives false.
			String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
			if (installerPackageName == null) {
				amifromgoogleplay = false;
			}
			else {
				// Either of two installer names counts as installed from the store.
				amifromgoogleplay = (installerPackageName.equals("com.android.vending") || installerPackageName.equals("com.google.android.feedback"));
			}
		} catch (Exception aException) {
			amifromgoogleplay = false;
		}
		return amifromgoogleplay;
	}

	/**
	 * Linear, case-sensitive scan of the installed packages for the given package name.
	 */
	public static boolean hasInstalled(Context context, String app) {
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (PackageInfo pinfo : packages) {
			if (pinfo.packageName.equals(app)) {
				return true;
			}
		}
		return false;
	}
}
