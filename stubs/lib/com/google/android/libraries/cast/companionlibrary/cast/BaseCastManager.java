// Stand-in for the Cast Companion Library's BaseCastManager: the base of the cast stand-in (VideoCastManager).
package com.google.android.libraries.cast.companionlibrary.cast;

import android.app.Activity;

public abstract class BaseCastManager {

    /** The stand-in cast device needs no Google Play services, so they are never missing. */
    public static boolean checkGooglePlayServices(Activity activity) {
        return true;
    }
}
