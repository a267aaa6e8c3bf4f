/*
 * Static helpers that read a context's display metrics: screen size in pixels, the pixel count,
 * dp-to-pixel conversion, and a log line giving size and density.
 */
package com.norrivan.epix.support;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public final class DimensionUtilities {

    /**
     * Logs the screen's size and density.
     */
    public static void traceScreenDimension(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        Tracer.i("screen " + dm.widthPixels + " x " + dm.heightPixels + " px, density " + dm.density
                + " (" + dm.densityDpi + " dpi)", Tracer.TT.DEVICE_SPECS);
    }

    public static int getScreenPixelCount(Activity activity) {
        // Uses the metrics for the current orientation; a 1080 x 1920 screen gives 2,073,600.
        return getDisplayWidth(activity) * getDisplayHeight(activity);
    }

    /**
     * dp to whole pixels for the context's display.
     */
    public static int getPixelsOf(float dp, Context context) {
        // Rounds instead of truncating: 1.5 dp at density 3.0 is 4.5 px and becomes 5, while at
        // density 1.5 it is 2.25 px and becomes 2.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
