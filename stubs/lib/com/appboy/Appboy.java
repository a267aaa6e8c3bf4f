// Stand-in for the Appboy SDK's Appboy (engagement analytics): keeps in memory the sessions, users, custom events
// and opened push campaigns it is given, and sends nothing. The install tracking id is made once per install and
// kept in the app's preferences.
package com.appboy;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.appboy.models.outgoing.AppboyProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Appboy {

    private static Appboy instance;

    private final Context context;
    private final Map<String, AppboyUser> users = new HashMap<String, AppboyUser>();
    private final List<Activity> openSessions = new ArrayList<Activity>();
    private final List<String> events = new ArrayList<String>();
    private final List<AppboyProperties> eventProperties = new ArrayList<AppboyProperties>();
    private final List<String> openedCampaigns = new ArrayList<String>();
    private AppboyUser currentUser = new AppboyUser(null);

    private Appboy(Context context) {
        this.context = context;
    }

    public static synchronized Appboy getInstance(Context context) {
        if (instance == null) {
            instance = new Appboy(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void openSession(Activity activity) {
        // Only added to a list here, whereas the SDK starts a session and sends its data.
        openSessions.add(activity);
    }

    public synchronized void closeSession(Activity activity) {
        openSessions.remove(activity);
    }

    /** Switches to the user with this id, made on first use; an anonymous user before any change. */
    public synchronized void changeUser(String userId) {
        AppboyUser user = users.get(userId);
        if (user == null) {
            user = new AppboyUser(userId);
            users.put(userId, user);
        }
        currentUser = user;
    }

    public synchronized AppboyUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void logCustomEvent(String eventName, AppboyProperties properties) {
        // Kept in memory only, whereas the SDK queues custom events and sends them to its servers.
        events.add(eventName);
        eventProperties.add(properties);
    }

    public synchronized void logPushNotificationOpened(String campaignId) {
        openedCampaigns.add(campaignId);
    }

    public synchronized String getInstallTrackingId() {
        SharedPreferences prefs = context.getSharedPreferences("appboy_stand_in", Context.MODE_PRIVATE);
        String id = prefs.getString("install_tracking_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("install_tracking_id", id).apply();
        }
        return id;
    }
}
