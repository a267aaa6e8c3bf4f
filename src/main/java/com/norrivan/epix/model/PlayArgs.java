/*
 * Carries a play request's id, license id and time as JSON, where a licenseId of -1 means no
 * license.
 */
package com.norrivan.epix.model;

import com.norrivan.epix.model.exceptions.EpixError;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayArgs extends MediaPointer {

    public int licenseId = -1;
    public String when = null;

    public PlayArgs(String id){
        super(id);
    }

    public PlayArgs(String id, int licenseId, String when){
        this(id);
        this.licenseId = licenseId;
        this.when = when;
    }

    @Override
    public void readJson(JSONObject json) throws JSONException {
        EpixError.trip("not implemented");
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", id);
        // when is written only together with license_id, so it is dropped whenever licenseId is
        // -1.
        if (licenseId != -1) {
            json.put("license_id", licenseId);
            if (when != null) {
                json.put("when", when);
            }
        }
        return json;
    }

    /**
     * Missing keys take the optInt and optString defaults, so {"id":"x"} gives licenseId 0 and
     * when "", and toJson then writes both.
     */
    public static PlayArgs fromJson(JSONObject json) throws JSONException {
        return new PlayArgs(
                json.getString("id"),
                json.optInt("license_id"),
                json.optString("when")
        );
    }

    @Override
    public String key() {
        return id;
    }
}
