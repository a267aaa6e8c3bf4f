/*
 * Holds the playback data for one title: the main stream URL, preroll paths, caption and poster
 * paths, a resume position and entitlements. Callers either build it directly with known stream
 * URLs, or call fromJson, which uses the private constructor and then readJson to fill the fields
 * from a payload. startMillis converts the stored position for players that work in milliseconds.
 */
package com.norrivan.epix.model;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * EPIX Playlist Object
 */
public class EpixPlaylist extends EpixData{

    public EpixPlaylist(String playUrlHls, String playUrlMp4) {
        this.playUrlHls = playUrlHls;
        this.playUrlMp4 = playUrlMp4;
    }
    private EpixPlaylist() {}

    public String playUrlHls;
    public String playUrlMp4;
    public int startSeconds;
    public Entitlements entitlements;

    public List<String> prerolls = new ArrayList<>();
    public String captionsPath;
    public String posterPath;

    @Override
    public void readJson(@NonNull JSONObject jPayload) throws JSONException {
        // Start time of this playlist item.
        startSeconds = jPayload.optInt("position", 0);

        // Playlist
        JSONArray jPlaylist = jPayload.getJSONArray("playlist");
        // Items are read in array order, so when several items share the poster, movie or
        // textstream type the last one wins. Every video item is appended to prerolls in order,
        // and items of any other type are skipped.
        for (int i = 0; i < jPlaylist.length(); i++) {
            JSONObject item = jPlaylist.getJSONObject(i);
            String type = item.getString("type");
            String path = item.getString("path");
            switch (type) {
                // Video Playlist Item Types:
                case "poster":
                    posterPath = addProtocol(path);
                    break;
                case "video":
                    prerolls.add(path);
                    break;
                case "movie":
                    // The "movie" item is the main movie, stored as the HLS url.
                    playUrlHls = path;
                    break;
                case "textstream":
                    captionsPath = addProtocol(path);
                    break;
            }
        }
        // Entitlements
        JSONObject jEntitlements = jPayload.getJSONObject("entitlements");
        entitlements = Entitlements.fromJson(jEntitlements);
    }

    public static EpixPlaylist fromJson(@NonNull JSONObject jPayload) throws JSONException {
        EpixPlaylist p = new EpixPlaylist();
        p.readJson(jPayload);
        return p;
    }

    /**
     * Example: a position of 90 seconds gives 90000; a payload without position gives 0.
     */
    public long startMillis() {
        return TimeUnit.SECONDS.toMillis( startSeconds);
    }
}
