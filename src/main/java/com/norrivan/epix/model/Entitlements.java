/*
 * Holds a user's playback entitlements parsed from JSON. Instances come only from fromJson,
 * because the constructor is private.
 */
package com.norrivan.epix.model;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Entitlements extends EpixData {

    static final String PARENTAL_RESTRICTED_JSON = "parental_control_restricted";
    private static final String OVX_ENABLED_JSON = "ovx_enabled";
    public boolean playable = false;
    public boolean ovxEnabled = false;
    public Date startDate = null;
    public Date endDate = null;
    public String serviceLevel = null;
    /**
     * This default holds only when no JSON is given; readJson turns a missing key into false.
     */
    public boolean parentalControlRestricted = true;
    public String playNotice = null;

    private Entitlements()
    {
    }

    @Override
    public void readJson(JSONObject json) throws JSONException {
        if (json != null) {
            this.playable = json.optBoolean("playable");
            this.ovxEnabled = json.optBoolean(OVX_ENABLED_JSON);
            // optString yields an empty string for a missing key, and that string is passed to
            // parseDate as is.
            this.startDate = parseDate(json.optString("start_date"));
            this.endDate = parseDate(json.optString("end_date"));
            this.serviceLevel = json.optString("service_level");
            this.parentalControlRestricted = json.optBoolean(PARENTAL_RESTRICTED_JSON);
            // A missing playNotice becomes an empty string, replacing the null default.
            this.playNotice = json.optString("playNotice", "");
        }
    }

    public static Entitlements fromJson(JSONObject json) throws JSONException {
        Entitlements entitlements = new Entitlements();
        // A null JSON keeps every default, including playable false and restricted true.
        if (json != null) {
            entitlements.readJson(json);
        }
        return entitlements;
    }
    public boolean isOVXEnabled(){
        return ovxEnabled;
    }
}
