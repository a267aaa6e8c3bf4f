/*
 * Reads a collection JSON object: the shared base fields first, then the items array, whose
 * entries become video extras appended to trailers. Reading appends, so calling readJson twice on
 * one instance keeps both sets of trailers.
 */
package com.norrivan.epix.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeaturedTrailersCollection extends EpixData {

    public List<VideoExtra> trailers = new ArrayList<>();

    public Map<String, MediaItemPointer> mps = new HashMap<>();

    @Override
    public void readJson(JSONObject jCollection) throws JSONException {
        super.readJson(jCollection);
        JSONArray jItems = jCollection.getJSONArray("items");
        trailers.addAll(VideoExtra.videoExtrasFromCollectionJson(jItems, null));
    }
}
