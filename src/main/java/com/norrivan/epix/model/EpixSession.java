/*
 * Parses a device session response into a fixed token, service and parental levels and an optional
 * user, and rejects a response that has no usable token. The raw JSON is kept so toString returns
 * it unchanged, and getSessionHeaders turns the token into the header set sent with requests.
 */
package com.norrivan.epix.model;

import android.support.annotation.NonNull;

import com.norrivan.epix.model.exceptions.generic.NoSessionException;
import com.norrivan.epix.service.Params;

import org.json.JSONObject;

/**
 * EPIX User Session Object
 */
public class EpixSession extends EpixData {
    // Main Token
    public final String token;

    // Levels
    public final String serviceLevel;
    public final String parentalLevel;

    // User Info
    private EpixUser user;
    public EpixUser user() {
        return user;
    }
    public boolean hasUser() {
        return user != null;
    }

    private String sessionString = "";

    public EpixSession(@NonNull JSONObject json) throws Exception {
        JSONObject jSession = json.optJSONObject("device_session");
        if (jSession == null) {
            throw new NoSessionException();
        }
        String tok = jSession.optString("session_token");
        // optString returns an empty string for a missing key, so the length check is what rejects
        // an absent token; the null test alone would not.
        if (tok == null || tok.length() == 0) {
            throw new NoSessionException();
        }
        this.token = tok;

        // Levels
        this.serviceLevel  = jSession.optString("service_level");
        this.parentalLevel = jSession.optString("parental_level");

        // User
        JSONObject jUser = jSession.optJSONObject("user");
        if (jUser != null) {
            this.user = new EpixUser(jUser);
        }
        sessionString = json.toString();
    }

    public Params getSessionHeaders() {
        Params h = new Params();
        h.put("X-Session-Token", token);
        return h;
    }

    @Override
    public String toString() {
        return sessionString;
    }
}
