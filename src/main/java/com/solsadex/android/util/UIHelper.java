/*
 * Styles a button with white text, the given typeface, and a dark shadow of radius 2 offset by 1
 * pixel.
 */
package com.solsadex.android.util;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.Button;

public class UIHelper {

    public static void applyFontFormatting(Button button, Typeface typeface) {
        button.setShadowLayer(2, 1, 1, Color.parseColor("#101010"));
        button.setTextColor(Color.parseColor("#FFFFFF"));
        button.setTypeface(typeface);
    }
}
