/*
 * Builds an episode from a JSON object that wraps its movie data. The movie's id becomes the item
 * id and key, the outer id is kept as episodeId, and an optional next item pointer is attached.
 */
package com.norrivan.epix.model;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class Episode extends Movie {

    public static final String VIDEO_TYPE = "episode";
    public String episodeId;

    public Episode(String id) {
        super(id);
    }

    @Override
    public String key() {
        return this.id;
    }

    public void readJson(JSONObject json) throws JSONException {
        super.readJson(json);
    }

    public static Episode fromJson(@NonNull JSONObject json) throws JSONException {
        // getJSONObject and getString throw JSONException when "movie" or either id is missing;
        // next_item and skip_to_next_item are optional.
        JSONObject movie = json.getJSONObject("movie");
        Episode e = new Episode(movie.getString("id"));
        e.episodeId = json.getString("id");
        e.readJson(json.getJSONObject("movie"));
        e.skipToNextItem = json.optInt("skip_to_next_item", 0);
        JSONObject nextItemJson = json.optJSONObject("next_item");
        if (nextItemJson != null) {
            e.nextItem = EpisodePointer.fromJson(nextItemJson);
        }
        return e;
    }

    @Override
    public boolean equals(Object o) {
        // Two episodes are equal only when the inherited comparison matches and their episode ids
        // match too.
        return super.equals(o) && o instanceof Episode && episodeId.equals(((Episode) o).episodeId);
    }
}
