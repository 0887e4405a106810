/*
 * Picks a typeface by the device locale's language. getCustomFont uses the celtichd asset for
 * every language except Polish, while getCustomFontOnlyForEnglish uses it only for English.
 */
package com.solsadex.android.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;

public class FontChooser {

    public static Typeface getDefaultFont(Context context) {
        return Typeface.DEFAULT;
    }

    public static Typeface getCustomFont(Context context) {
        Resources resources = context.getResources();
        Configuration conf = resources.getConfiguration();
        if (conf.locale.getLanguage().equals("pl")) {
            return Typeface.DEFAULT;
        } else {
            // Each call loads the asset again and returns a new Typeface.
            return Typeface.createFromAsset(context.getAssets(), "fonts/celtichd.ttf");
        }
    }

    public static Typeface getCustomFontOnlyForEnglish(Context context) {
		Resources resources = context.getResources();
		Configuration conf = resources.getConfiguration();
		if (conf.locale.getLanguage().equals("en")) {
			return Typeface.createFromAsset(context.getAssets(), "fonts/celtichd.ttf");
		} else {
			return Typeface.DEFAULT;
		}
    	
    }
}
