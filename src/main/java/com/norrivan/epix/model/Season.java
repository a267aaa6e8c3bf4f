/*
 * Season parses one season of a series from JSON. readJson fills the synopsis, a set of poster
 * URLs and the season's episode pointers. fromJson first unwraps the season from an item's
 * "content" object and then reads it. Posters come from images.poster in three groups: 2:3 sizes,
 * 16:9 player sizes and a chromecast entry, each passed through addProtocol. Only the "items"
 * entries whose type maps to the episode collection type become episodes; items of any other type
 * are dropped.
 */
package com.norrivan.epix.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Season extends MediaPointer {
    public String synopsis;
    public String posterSmall;
    public String posterMedium;
    public String posterLarge;
    public String posterXlarge;
    public String posterThumb;
    public String posterPlayerThumb;
    public String posterPlayer;
    public String posterChromecast;
    public List<EpisodePointer> episodes;

    public Season (String id) {
        super(id);
    }

    //++ MediaPointer
    @Override
    public String key() {
        return id;
    }
    //-- MediaPointer

    //++ EpixData
    @Override
    public void readJson(JSONObject json) throws JSONException {
        super.readJson(json);

        synopsis = json.optString("synopsis");

        JSONObject jImages = json.optJSONObject("images");
        if (jImages != null) {
            JSONObject jPosters = jImages.optJSONObject("poster");
            if (jPosters != null) {
                // Each level under images.poster is optional. A missing level leaves the matching
                // poster fields untouched rather than clearing them.
                JSONObject posters2x3 = jPosters.optJSONObject("2_3");
                if (posters2x3 != null) {
                    posterSmall = addProtocol(posters2x3.optString("small"));
                    posterMedium = addProtocol(posters2x3.optString("medium"));
                    posterLarge = addProtocol(posters2x3.optString("large"));
                    posterXlarge = addProtocol(posters2x3.optString("xlarge"));
                }
                JSONObject posters16x9 = jPosters.optJSONObject("16_9");
                if (posters16x9 != null) {
                    posterPlayerThumb = addProtocol(posters16x9.optString("small"));
                    posterPlayer = addProtocol(posters16x9.optString("large"));
                }

                posterChromecast = addProtocol(jPosters.optString("chromecast"));
            }
        }

        JSONArray items = json.optJSONArray("items");
        // A fresh list is made on every read, so episodes is never null after parsing; it is empty
        // when items is missing.
        episodes = new ArrayList<>();
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                // Every item needs a string "type", otherwise getString throws and the whole read
                // fails.
                MediaCollectionPointer.MediaCollectionType type = MediaCollectionPointer.MediaCollectionType.enumOf(item.getString("type"));
                if (type == MediaCollectionPointer.MediaCollectionType.episode) {
                    episodes.add(EpisodePointer.fromJson(item));
                }
            }
        }
    }

    public static Season fromJson(JSONObject json) throws JSONException {
        Season season;
        // Returns null when there is no "content" object. When "content" is present, its "id" is
        // required and getString throws if it is missing.
        JSONObject seasonJson = json.optJSONObject("content");
        if (seasonJson != null) {
            season = new Season(seasonJson.getString("id"));
            season.readJson(seasonJson);
        } else {
            season = null;
        }
        return season;
    }
    //-- EpixData

    // ++ Object
    @Override
    public String toString() {
        return title;
    }
    // -- Object
}
