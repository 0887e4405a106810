/*
 * Constructing it switches the given view to software layer rendering.
 */
package com.solsadex.android.util;

import android.view.View;

public class AdvertFixer {

    public AdvertFixer(View view) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

}
