/*
 * Holds the application context and answers questions about the device. It gives phone or tablet
 * by smallest screen width and casting support by manufacturer. It also gives the model, OS, app
 * version, display metrics and access token that EpixService sends when it opens a session. The
 * install-wide GUID is read lazily from private preferences and created on first use. Display
 * values are read fresh on each call, so they follow configuration changes.
 */
package com.norrivan.epix.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;

import com.norrivan.epix.BuildConfig;
import com.norrivan.epix.service.EpixService;

import java.util.UUID;

/**
 * What the app knows about the device it runs on, and the device description sent with every new
 * session (EpixService.IParamContext).
 */
public class Device implements EpixService.IParamContext {
    /**
     * The API key sent with POST sessions. A placeholder: the real key is not part of the code.
     */
    public static final String EPIX_ACCESS_TOKEN = "EPIX_API_KEY_PLACEHOLDER";

    private static final String DEVICE_PREFS_KEY = "DEVICE_PREFS_KEY";
    private static final String DEVICE_GUID_KEY = "DEVICE_GUID_KEY";
    private static final int TABLET_MIN_SMALLEST_WIDTH_DP = 600;

    public enum DeviceFormat {
        phone,
        tablet
    }

    private final Context context;
    private String guid;

    public Device(Context context) {
        // Keeps only the application context, so a long-lived Device does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    public static DeviceFormat getDeviceFormat(Context context) {
        // A smallest width of 600 dp or more counts as a tablet in either orientation: a 411 dp
        // screen is a phone, an 800 dp screen a tablet.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= TABLET_MIN_SMALLEST_WIDTH_DP
                ? DeviceFormat.tablet : DeviceFormat.phone;
    }

    public boolean isPhone() {
        return getDeviceFormat(context) == DeviceFormat.phone;
    }

    /**
     * Cast needs Google Play services, which Amazon devices lack.
     */
    public boolean supportsCasting() {
        return !"Amazon".equalsIgnoreCase(manufacturer());
    }

    /**
     * Made once per install and kept in the preferences.
     */
    @Override
    public synchronized String deviceGuid() {
        // The method is synchronized, so two first calls cannot each generate and store a
        // different GUID.
        if (guid == null) {
            SharedPreferences prefs = context.getSharedPreferences(DEVICE_PREFS_KEY, Context.MODE_PRIVATE);
            guid = prefs.getString(DEVICE_GUID_KEY, null);
            if (guid == null) {
                guid = UUID.randomUUID().toString();
                // commit writes synchronously, so the new GUID is stored before it is first
                // returned; clearing app data starts a new one.
                prefs.edit().putString(DEVICE_GUID_KEY, guid).commit();
            }
        }
        return guid;
    }

    @Override
    public String format() {
        // Uses the enum name, so the value sent is exactly "phone" or "tablet".
        return getDeviceFormat(context).name();
    }

    @Override
    public String model() {
        return Build.MODEL;
    }

    @Override
    public String os() {
        return "android";
    }

    @Override
    public String osVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The version name ("major.minor.build"), which settings compare with the server's app_version.
     */
    @Override
    public String appVersionCode() {
        return BuildConfig.VERSION_NAME;
    }

    @Override
    public String manufacturer() {
        return Build.MANUFACTURER;
    }

    @Override
    public int displayWidth() {
        return metrics().widthPixels;
    }

    @Override
    public int displayHeight() {
        return metrics().heightPixels;
    }

    @Override
    public int dpi() {
        return metrics().densityDpi;
    }

    @Override
    public String epixAccessToken() {
        return EPIX_ACCESS_TOKEN;
    }

    private DisplayMetrics metrics() {
        return context.getResources().getDisplayMetrics();
    }
}
