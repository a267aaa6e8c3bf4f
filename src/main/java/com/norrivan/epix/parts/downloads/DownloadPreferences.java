/*
 * Holds download settings in two places: static helpers read and write four flags in a private
 * SharedPreferences file, while instance methods read live values from the Posture passed in. It
 * also fixes the download limit and picks the folders for downloaded data, creating them on
 * demand.
 */
package com.norrivan.epix.parts.downloads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.norrivan.epix.core.posture.Posture;
import com.norrivan.epix.support.StorageUtils;

import java.io.File;

public class DownloadPreferences {

    private static final int MAX_DOWNLOADS = 25;

    private static final String OFFLINE_PREFERENCES_KEY = "downloadPreferences";
    private static final String USE_EXTERNAL_MEMORY_KEY = "useExternalMemoryForDownloads";
    private static final String USE_MOBILE_DATA_KEY = "useMobileDataForDownloads";
    private static final String USE_HD_VERSION_KEY = "useHDVersionForDownloads";
    private static final String OFFLINE_OVX_ENABLED = "offlineOVXEnabled";

    private Posture posture;

    public DownloadPreferences(Posture posture) {
        this.posture = posture;
    }

    /**
     * Defaults apply when nothing has been saved yet: external memory, mobile data and OVX are
     * off, and HD is on.
     */
    public static boolean getUseExternalMemoryFromStorage(Context context) {
        return getSharedPreferences(context).getBoolean(USE_EXTERNAL_MEMORY_KEY, false);
    }

    public static boolean getUseMobileDataFromStorage(Context context) {
        return getSharedPreferences(context).getBoolean(USE_MOBILE_DATA_KEY, false);
    }

    public static boolean getUseHDVersionFromStorage(Context context) {
        return getSharedPreferences(context).getBoolean(USE_HD_VERSION_KEY, true);
    }
    
    public static boolean getOfflineOVXEnabled(Context context) {
        return getSharedPreferences(context).getBoolean(OFFLINE_OVX_ENABLED, false);
    }

    public static void saveUseExternalMemoryToStorage(Context context, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putBoolean(USE_EXTERNAL_MEMORY_KEY, value);
        // commit writes synchronously, so the value is stored before the method returns; its
        // success flag is not checked.
        editor.commit();
    }

    public static void saveUseMobileDataToStorage(Context context, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putBoolean(USE_MOBILE_DATA_KEY, value);
        editor.commit();
    }

    public static void saveUseHDVersionToStorage(Context context, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putBoolean(USE_HD_VERSION_KEY, value);
        editor.commit();
    }
    
    public static void saveOfflineOVXEnabled(Context context, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putBoolean(OFFLINE_OVX_ENABLED, value);
        editor.commit();
    }
    
    /**
     * These read Posture's values rather than the SharedPreferences file that the static methods
     * write.
     */
    public boolean useExternalMemory() {
        return posture.useExternalMemoryForDownloads.get();
    }

    public boolean useMobileData() {
        return posture.useMobileDataForDownloads.get();
    }

    public boolean useHDVersion() {
        return posture.useHDVersionForDownloads.get();
    }
    
    public int getMaxDownloads() {
        return MAX_DOWNLOADS;
    }

    public File getDownloadsDirectory(Context context) {
        // Uses an OVX subfolder of internal app storage. A single mkdir is enough because
        // getFilesDir already exists as the parent.
        File directory = new File(context.getFilesDir(), "OVX");

        if (!directory.exists()) {
            directory.mkdir();
        }

        return directory;
    }

    public File getExternalMovieFileDirectory(Context context) {
        File directory;

        // External storage is used only when the setting is on and StorageUtils reports it
        // available. Otherwise files go to the internal files root, not to a subfolder.
        if (useExternalMemory() && StorageUtils.isExternalMemoryAvailable()) {
            // Uses an EPIX folder under the app's movies directory on external storage.
            directory = new File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "EPIX");

            if (!directory.exists()) {
                directory.mkdir();
            }
        } else {
            directory = context.getFilesDir();
        }

        return directory;
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(OFFLINE_PREFERENCES_KEY, Context.MODE_PRIVATE);
    }
}
