// Stand-in for MPAndroidChart, which cannot be had here: dp and text measures.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;
import android.graphics.Paint;

public abstract class Utils {

    /**
     * Always uses the system density; the library needs Utils.init and returns dp unchanged
     * without it.
     */
    public static float convertDpToPixel(float dp) { return dp * Resources.getSystem().getDisplayMetrics().density; }

    public static int calcTextWidth(Paint paint, String text) { return (int) paint.measureText(text); }
}
