/*
 * Reads global app settings from a JSON object and falls back to defaults when the settings block
 * or single keys are missing. isComplete records whether both the free-trial flag and the app
 * version were present. Configuration strings and startup images stay null when their blocks are
 * absent. appVersionToFloat is a standalone helper that keeps only the first two dotted parts of a
 * version string.
 */
package com.norrivan.epix.model;

import android.support.annotation.NonNull;

import org.json.JSONObject;

/**
 * EPIX Global Settings
 */
public class EpixSettings extends EpixData {

    // This is semantic version of app.
    public final String appVersion;
    private final String DEFAULT_APP_VERSION = null;
    /**
     * Example: "3.12.4" becomes "3.12" and then 3.12f; a string with no dot throws
     * ArrayIndexOutOfBoundsException.
     */
    public static float appVersionToFloat(String str) {
        String[] parts = str.split("\\.");
        String main = parts[0] + "."  + parts[1];
        return Float.parseFloat(main);
    }

    public final boolean enableFreeTrails;
    private final boolean DEFAULT_ENABLE_FREETRAILS = false;

    public String splashImage;
    public String startupSnapText;
    public String loginImage;
    public String freetrialImage;
    public String timeoutHint;
    public String timeoutText;

    public String startupImagePortrait;
    public String startupImageLandscape;


    public EpixSettings(@NonNull JSONObject jsonObject) {
        boolean complete = true;
        JSONObject settings = jsonObject.optJSONObject("settings");
        if (settings == null) {
            complete = false;
            // Need defaults
            enableFreeTrails = DEFAULT_ENABLE_FREETRAILS;
            appVersion = DEFAULT_APP_VERSION;
        } else {
            // A missing key still gets its default below, but it marks the settings as incomplete.
            if (!settings.has("enable_freetrials") || !settings.has("app_version"))
                complete = false;

            enableFreeTrails = settings.optBoolean("enable_freetrials", DEFAULT_ENABLE_FREETRAILS);
            appVersion = settings.optString("app_version", DEFAULT_APP_VERSION);

            JSONObject titleSettings = settings.optJSONObject("configuration");
            if (titleSettings != null) {
                splashImage      = titleSettings.optString("splash_image");
                startupSnapText  = titleSettings.optString("startup_snap_text");

                loginImage       = titleSettings.optString("login_image");
                freetrialImage   = titleSettings.optString("freetrial_image");
                timeoutHint      = titleSettings.optString("timeout_hint");
                timeoutText      = titleSettings.optString("timeout_text");

                JSONObject startupImage = titleSettings.optJSONObject("startup_image");
                if (startupImage != null) {
                    // Only the xlarge rendition of each aspect block is kept; 16_9 feeds the
                    // landscape image and 9_16 the portrait one.
                    JSONObject sLandScape = startupImage.optJSONObject("16_9");
                    if (sLandScape != null) {
                        startupImageLandscape = sLandScape.optString("xlarge");
                    }
                    JSONObject sPortrait = startupImage.optJSONObject("9_16");
                    if (sPortrait != null) {
                        startupImagePortrait = sPortrait.optString("xlarge");
                    }
                }
            }
        }
        isComplete = complete;
    }
    public final boolean isComplete;
}
