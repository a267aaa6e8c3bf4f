/*
 * Each level method formats the message with its topic names and passes it to the matching
 * android.util.Log call; the Throwable overloads also hand the exception to Log, so its stack is
 * printed.
 */
package com.norrivan.epix.support;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Static logger. Every message goes to logcat under the tag "Epix", prefixed with the names of the
 * given topics, e.g. "[CAST,PLAYER] message".
 */
public class Tracer {

    /**
     * Topics a message belongs to.
     */
    public enum TT {
        ADAPTER, APPBOY, AUTHENTICATION, CAPTION, CAST, CAST_REMOTE, DETAIL_PANE, DEVICE_SPECS,
        DOWNLOADING, EPIX_PLAYER, EPIX_STASH, ERROR, FRAGMENTS, GOOGLE_TAG, HTTP, IMAGE_LOADER, INTENT,
        LOADER, MEDIA_PAGE, MODALS, ORIENTATION, PLAYER, PLAYER_SIZING, POSTURE, SLIDER, TRAILERS
    }

    private static final String TAG = "Epix";

    public static void v(String msg, TT... tags) {
        Log.v(TAG, format(msg, tags));
    }

    public static void d(String msg, TT... tags) {
        Log.d(TAG, format(msg, tags));
    }

    public static void i(String msg, TT... tags) {
        Log.i(TAG, format(msg, tags));
    }

    public static void w(String msg, TT... tags) {
        Log.w(TAG, format(msg, tags));
    }

    public static void w(Throwable e, TT... tags) {
        // The text is String.valueOf(e), the exception's class and message, and Log adds its
        // stack.
        Log.w(TAG, format(String.valueOf(e), tags), e);
    }

    public static void e(String msg, TT... tags) {
        Log.e(TAG, format(msg, tags));
    }

    public static void e(Throwable e, TT... tags) {
        Log.e(TAG, format(String.valueOf(e), tags), e);
    }

    /**
     * The stack of the calling thread as text.
     */
    public static String getStackTrace() {
        StringWriter out = new StringWriter();
        // The Throwable records the stack where it is created, so the first frames are
        // getStackTrace itself.
        new Throwable().printStackTrace(new PrintWriter(out));
        return out.toString();
    }

    private static String format(String msg, TT... tags) {
        // With no topics the message is returned unchanged, without brackets.
        if (tags == null || tags.length == 0) {
            return msg;
        }
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < tags.length; i++) {
            // Topics are printed by enum name, in the order given, with duplicates kept.
            sb.append(i > 0 ? "," : "").append(tags[i]);
        }
        return sb.append("] ").append(msg).toString();
    }
}
