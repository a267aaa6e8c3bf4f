// Stand-in for the Cast Companion Library's Utils: formats a media time.
package com.google.android.libraries.cast.companionlibrary.utils;

import java.util.Locale;

public final class Utils {

    private Utils() {
    }

    /** "m:ss" under an hour, "h:mm:ss" from an hour on. */
    public static String formatMillis(int millis) {
        int seconds = Math.max(0, millis) / 1000;
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
