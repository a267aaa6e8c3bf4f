/*
 * Handles Appboy push broadcasts whose action names are built from the app's package name. A
 * received push is only logged, while an opened notification launches EpixActivity with the push's
 * deep link as its data and the campaign id as an extra. Where the deep link is read from depends
 * on foundADM(), which checks by reflection whether the Amazon messaging library is present. Any
 * other action is logged and ignored.
 */
package com.norrivan.epix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.norrivan.epix.support.Tracer;

public class AppboyBroadcastReceiver extends BroadcastReceiver {
    public static final String SOURCE_KEY = "source";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both actions are prefixed with the package name, so a build under another application id
        // listens for differently named actions.
        String pushReceivedAction = context.getPackageName() + ".intent.APPBOY_PUSH_RECEIVED";
        String notificationOpenedAction = context.getPackageName() + ".intent.APPBOY_NOTIFICATION_OPENED";
        String action = intent.getAction();

        Tracer.d("Deep_link value in new intent received = " + intent.getExtras().getBundle("extra").getString(KEY_DEEP_LINK), Tracer.TT.APPBOY);

        Tracer.d(String.format("Received intent with action %s", action), Tracer.TT.APPBOY);
        if (pushReceivedAction.equals(action)) {
            Tracer.d("Received push notification.", Tracer.TT.APPBOY);
        } else if (notificationOpenedAction.equals(action)) {
            Uri dataUri = null;
            // Any exception while reading or parsing, such as a missing deep link making Uri.parse
            // fail, is only logged and leaves dataUri null, so the activity still starts, just
            // without data.
            try {
                // With Amazon messaging present the deep link is a top-level string extra;
                // otherwise it sits inside the nested "extra" bundle.
                if (foundADM()) {
                    dataUri = Uri.parse(intent.getStringExtra(KEY_DEEP_LINK));
                } else {
                    dataUri = Uri.parse(intent.getExtras().getBundle("extra").getString(KEY_DEEP_LINK));
                }
            } catch (Exception e) {
                Tracer.w("Error finding dataUri: " + e.getMessage(), Tracer.TT.APPBOY);
            }
            Bundle extras = new Bundle();
            String campaignId = intent.getStringExtra("cid");
            extras.putString("cid", campaignId);
            Intent startActivityIntent = getStartActivityIntent(context, extras);
            startActivityIntent.setData(dataUri);
            context.startActivity(startActivityIntent);
        } else {
            Tracer.d(String.format("Ignoring intent with unsupported action %s", action), Tracer.TT.APPBOY);
        }
    }

    /**
     * Returns an intent that starts EpixActivity with the given {@code extras},
     * marked as coming from Appboy.
     */
    private Intent getStartActivityIntent(Context context, Bundle extras) {
        Intent startActivityIntent = new Intent(context, EpixActivity.class);
        // NEW_TASK is needed to start an activity from a receiver's context; SINGLE_TOP with
        // CLEAR_TOP reuses an existing EpixActivity and removes activities above it, instead of
        // stacking a new copy.
        startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityIntent.putExtra(SOURCE_KEY, "Appboy");
        // The extras are added after the source marker, so a "source" key inside them would
        // replace "Appboy".
        if (extras != null) {
            startActivityIntent.putExtras(extras);
        }

        return startActivityIntent;
    }

    /**
     * Checks whether the Amazon ADM library is available.
     */
    private static boolean foundADM() {
        boolean found = false;
        try {
            // Only whether the class loads matters; the returned Class object is discarded.
            Class.forName("com.amazon.device.messaging.ADM");
            found = true;
        } catch (ClassNotFoundException e) {
            Tracer.d("com.amazon.device.messaging.ADM not found", Tracer.TT.APPBOY);
        }
        return found;
    }

    public static final String KEY_DEEP_LINK = "deep_link";
    public static final String BUNDLE_HINT_PAGE = "appboy_host";
    public static final String BUNDLE_HINT_DETAIL = "appboy_path";
    public static final String BUNDLE_VALUE_PAGE_HOME = "home";
    public static final String BUNDLE_VALUE_PAGE_MOVIE = "movie";
}
