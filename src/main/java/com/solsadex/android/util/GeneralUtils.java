package com.solsadex.android.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.solsadex.android.engine.io.FilesManagerImpl;

import java.util.Collection;
import java.util.Locale;

public class GeneralUtils {

	public static boolean isBlackBerry() {
		return "blackberry".equalsIgnoreCase(Build.MANUFACTURER) || "blackberry".equalsIgnoreCase(Build.BRAND);
	}

	/**
	 * Applies the saved language setting ("de", "zh_CN", ...) to the resources of the context.
	 */
	public static void loadLanguage(Context context) {
		String language = new FilesManagerImpl(context).readSetting("language", "");
		if (!"".equals(language)) {
			String[] parts = language.split("_");
			Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
			Configuration config = new Configuration();
			config.locale = locale;
			context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
		}
	}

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
}
