// Stand-in for MPAndroidChart's Utils (com.github.mikephil.charting), which no registry serves.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

public final class Utils {

    public static float convertDpToPixel(float dp) {
        // Always the system density; MPAndroidChart returns dp unchanged before Utils.init.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
