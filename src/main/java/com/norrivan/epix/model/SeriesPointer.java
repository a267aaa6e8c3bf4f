/*
 * SeriesPointer is a MediaItemPointer keyed by a series id, and its readJson adds nothing to the
 * inherited parsing.
 */
package com.norrivan.epix.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SeriesPointer extends MediaItemPointer {
    public SeriesPointer(String seriesId) {
        super(seriesId);
    }

    @Override
    public void readJson(JSONObject json) throws JSONException {
        super.readJson(json);
    }
}
