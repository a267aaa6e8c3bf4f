package com.norrivan.epix.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Static utility methods for interrogating network state.
 */
public class NetworkUtils {

    /**
     * Determines if application is connected or connecting to a network and returns true
     * if it is.  Otherwise, returns false.
     *
     * @param context
     * @return whether network is available or not
     */
    public static boolean isConnected(Context context) {
        NetworkInfo activeNetwork = getActiveNetwork(context);
        // A network that is still connecting counts as connected, so true can come before any data
        // can flow.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Determines if application is connected to a WIFI network and returns true if it is.
     * Otherwise, returns false.
     *
     * @param context
     * @return whether WIFI network is available or not
     */
    public static boolean isConnectedToWifi(Context context) {
        boolean isConnectedToWifi;
        NetworkInfo activeNetwork = getActiveNetwork(context);
        if (activeNetwork != null) {
            // connected to the internet
            isConnectedToWifi = ConnectivityManager.TYPE_WIFI == activeNetwork.getType();
        } else {
            // not connected to the internet
            isConnectedToWifi = false;
        }

        return isConnectedToWifi;
    }

    /**
     * Determines if application is connected to a mobile (cellular) network and returns true if it is.
     * Otherwise, returns false.
     *
     * @param context
     * @return whether mobile network is available or not
     */
    public static boolean isConnectedToMobile(Context context) {
        boolean isConnectedToMobile;
        boolean isConnected = false;
        NetworkInfo activeNetwork = getActiveNetwork(context);
        if (activeNetwork != null) {
            // connected to the internet
            isConnected = activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
        }
        isConnectedToMobile = isConnected;
        return isConnectedToMobile;
    }

    /**
     * Gets active network info from the connectivity manager.
     *
     * @param context
     * @return active network info
     */
    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when there is no default network, and callers treat that as not connected.
        return connectivityManager.getActiveNetworkInfo();
    }
}
