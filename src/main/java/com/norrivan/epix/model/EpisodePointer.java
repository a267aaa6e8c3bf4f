package com.norrivan.epix.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * EPIX Episode Item Pointer
 */
public class EpisodePointer extends MediaItemPointer {

    public EpisodePointer(String id) {
        super(id);
    }

    public EpisodePointer nextEpisode;
    public String seasonId;

    @Override
    public void readJson(JSONObject jItem) throws JSONException {
        super.readJson(jItem);

        // Next Episode
        JSONObject nextEp = jItem.optJSONObject("next_item");
        // Follows "next_item" recursively, so nested episodes become a linked chain of pointers.
        if (nextEp != null) {
            // Stays null when the nested object has neither "content" nor "id".
            nextEpisode =  EpisodePointer.fromJson(nextEp);
        }

        // Season Id - may not exist!
        seasonId = jItem.optString("season_id");
    }


    /**
     * Get an EpisodePointer from a Json Object
     */
    public static EpisodePointer fromJson(JSONObject jo) throws JSONException {
        // May be nested in an additional "content" object.
        JSONObject jItem = jo.optJSONObject("content");
        // Returns null when jo has neither a "content" object nor an "id".
        EpisodePointer e = null;
        if (jItem != null) {
            e = new EpisodePointer(jItem.getString("id"));
            e.readJson(jItem);
        } else if (jo.has("id")) {
            // Not nested: the episode fields are at the top level.
            e = new EpisodePointer(jo.getString("id"));
            e.readJson(jo);
        }
        return e;
    }
}
