// Stand-in for AppsFlyer's attribution SDK (com.appsflyer.AppsFlyerLib), in both forms the code calls: the old
// static form (key, tracking, customer id) and the instance form (getInstance().getAppsFlyerUID). It keeps what it
// is given and sends nothing; the AppsFlyer id is made once per install and kept in the app's preferences.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class AppsFlyerLib {

    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private static String devKey;
    private static String customerUserId;
    private static int trackingsSent;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public static synchronized void setAppsFlyerKey(String key) {
        devKey = key;
    }

    /** Counts the launch it would report; the id is made here on the first one. */
    public static synchronized void sendTracking(Context context) {
        instance.getAppsFlyerUID(context);
        // The SDK would report the launch to AppsFlyer's servers; here trackingsSent is the only
        // trace of the call.
        trackingsSent++;
    }

    public static synchronized void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public synchronized String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer_stand_in", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + UUID.randomUUID().getMostSignificantBits();
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }
}
