/*
 * SetMoviePositionArgs carries a playback position in seconds for one media id, the device it
 * played on, and an optional license id with a "when" value. It converts to and from a JSON object
 * with the keys id, position, target, license_id and when.
 */
package com.norrivan.epix.model;

import com.norrivan.epix.model.exceptions.EpixError;

import org.json.JSONException;
import org.json.JSONObject;

public class SetMoviePositionArgs extends MediaPointer {
    public enum PlaybackDevice {
        device,
        chromecast
    }

    public PlaybackDevice target;
    public int seconds;
    /**
     * -1 means no license, and toJson then writes neither license_id nor when.
     */
    public int licenseId = -1;
    public String when = null;

    //++ MediaPointer
    public SetMoviePositionArgs(String movieId, int seconds, PlaybackDevice target) {
        super(movieId);
        this.seconds = seconds;
        this.target = target;
    }

    public SetMoviePositionArgs(String movieId, int seconds, PlaybackDevice target, int licenseId, String when) {
        this(movieId, seconds, target);
        this.licenseId = licenseId;
        this.when = when;
    }

    @Override
    public String key() {
        return id;
    }
    //-- MediaPointer

    //++ EpixData
    @Override
    public void readJson(JSONObject json) throws JSONException {
        EpixError.trip("not implemented");
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jRet = new JSONObject();
        jRet.put("id", id);
        jRet.put("position", seconds);
        // The enum is serialized by its name, "device" or "chromecast", which is what fromJson's
        // valueOf expects back. Any other name makes valueOf throw IllegalArgumentException.
        jRet.put("target", target);
        if (licenseId != -1) {
            jRet.put("license_id", licenseId);
            if (when != null) {
                jRet.put("when", when);
            }
        }
        return jRet;
    }

    public static SetMoviePositionArgs fromJson(JSONObject json) throws JSONException {
        // id, position and target are required, and getString or getInt throws when one is
        // missing.
        return new SetMoviePositionArgs(
                json.getString("id"),
                json.getInt("position"),
                PlaybackDevice.valueOf(json.getString("target")),
                json.optInt("license_id"),
                json.optString("when"));
    }
    //-- EpixData
}
