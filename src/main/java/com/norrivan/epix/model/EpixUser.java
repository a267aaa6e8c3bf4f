/*
 * Builds a user from the entitlement server's user JSON: identity, provider (MSO) name and id,
 * entitlement flags, an optional free-trial type and optional provider logos in three sizes.
 * Required keys are read with getString or getBoolean, so a missing one aborts construction with
 * JSONException. getProviderImage picks a logo by target height, hasLogo decides whether a
 * provider logo should be shown, and toString returns the raw JSON.
 */
package com.norrivan.epix.model;

import android.support.annotation.NonNull;

import com.norrivan.epix.support.ObjectUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * EPIX User Object
 */
public class EpixUser extends EpixData {

    public final String userId;

    public static String EPIX_MSO_NAME = "6";
    public static String FREE_TRIAL_MSO_NAME = "free trial";
    public static String INVITE_CODE_MSO_NAME = "Invite Code MSO";

    public final String  msoId;
    private String freeTrialType;

    public String getUserId() {
        return userId;
    }
    public String getMsoName() {
        return msoName;
    }
    public String getMsoId() {
        return msoId;
    }
    public String getFreeTrialType() { return freeTrialType; }

    public final String msoName;

    // URL to the Providers branding / logo image.
    private String smallLogo;
    private String mediumLogo;
    private String largeLogo;

    private final float LOGO_HEIGHT_SMALL = 50.0f;
    private final float LOGO_HEIGHT_MEDIUM = 100.0f;
    private final float LOGO_HEIGHT_LARGE = 400.0f;

    /**
     * Thresholds are inclusive: a height of 50 gives the small logo, 80 the medium one and 101 or
     * more the large one; the result is null when no logos were supplied.
     */
    public String getProviderImage(float targetHeight) {
        if (LOGO_HEIGHT_SMALL >= targetHeight) {
            return smallLogo;
        } else if (LOGO_HEIGHT_MEDIUM >= targetHeight) {
            return mediumLogo;
        } else {
            return largeLogo;
        }
    }

    public boolean hasLogo() {
        // True only for providers outside the three built-in names, and only when all three logo
        // URLs were read.
        return
                !ObjectUtils.equals(getMsoName(), EPIX_MSO_NAME) &&
                !ObjectUtils.equals(getMsoName(), FREE_TRIAL_MSO_NAME) &&
                !ObjectUtils.equals(getMsoName(), INVITE_CODE_MSO_NAME) &&
                smallLogo != null && mediumLogo != null && largeLogo != null;
    }

    public final boolean entitled;
    public final boolean ovxEnabled;
    public final String entitlementStatus;

    private String userString = "";

    public EpixUser(@NonNull JSONObject jUser) throws JSONException {
        // Identity
        userId = jUser.getString("user_id");

        // Branding Partner (as determined by entitlements server)
        msoName = jUser.getString("mso_name");
        msoId = jUser.getString("mso_id");

        // Logos
        JSONObject jMsoLogos = jUser.optJSONObject("msologos");
        // When the logos block exists, each of the three sizes must be present or getString
        // throws.
        if (jMsoLogos != null) {
            smallLogo = addProtocol(jMsoLogos.getString("small"));
            mediumLogo = addProtocol(jMsoLogos.getString("medium"));
            largeLogo = addProtocol(jMsoLogos.getString("large"));
        }

        // Entitlement
        entitled = jUser.getBoolean("entitled");
        ovxEnabled = jUser.getBoolean("ovx_enabled");
        entitlementStatus = jUser.getString("entitlement_status");

        // Attributes
        JSONObject jAttribs = jUser.optJSONObject("attributes");
        // The attributes block is optional, but when it is present FREE_TRIAL_TYPE is required.
        if (jAttribs != null) {
            freeTrialType = jAttribs.getString("FREE_TRIAL_TYPE");
        }

        userString = jUser.toString();
    }

    @Override
    public String toString() {
        return userString;
    }
}
