/*
 * String lists are stored as one JSON array text per SharedPreferences key. addStringListToStorage
 * writes it with a synchronous commit, getStringArray parses it back, and getStringListFromStorage
 * wraps the result in a list. The remaining methods read the mounted state and free bytes of
 * external and data storage, and wipe the preferences file named by a download's id.
 */
package com.norrivan.epix.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;

import com.norrivan.epix.EpixApp;
import com.norrivan.epix.model.DownloadMediaItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lists of strings kept in SharedPreferences (as one JSON array string), and free space.
 */
public final class StorageUtils {

    /**
     * A new mutable list; empty when nothing is stored under key.
     */
    public static List<String> getStringListFromStorage(SharedPreferences prefs, String key) {
        // Copied into an ArrayList because Arrays.asList alone gives a fixed-size list.
        return new ArrayList<String>(Arrays.asList(getStringArray(prefs.getString(key, null))));
    }

    public static void addStringListToStorage(SharedPreferences prefs, String key, List<String> list) {
        // commit writes before returning, so a later read sees the new list at once.
        prefs.edit().putString(key, new JSONArray(list).toString()).commit();
    }

    /**
     * The entries of a stored list string; none for null or unreadable text.
     */
    public static String[] getStringArray(String stored) {
        if (stored == null) {
            return new String[0];
        }
        try {
            JSONArray array = new JSONArray(stored);
            String[] result = new String[array.length()];
            for (int i = 0; i < result.length; i++) {
                result[i] = array.getString(i);
            }
            return result;
        } catch (JSONException e) {
            // Bad text is logged and read as an empty list instead of throwing.
            Tracer.w(e);
            return new String[0];
        }
    }

    public static boolean isExternalMemoryAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getAvailableExternalMemoryBytes() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }

    public static long getAvailableInternalMemoryBytes() {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    /**
     * Drops the preferences kept under a download's movie id, once the download is gone.
     */
    public static void clearSharedPreferences(DownloadMediaItem movie) {
        // The preferences file name is the movie id itself.
        EpixApp.instance().getSharedPreferences(movie.id, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
