/*
 * Groups a movie's image and video extras by category name. fromJson is the only way to build one;
 * it tags the extras with the movie id and skips reading when the JSON is null, leaving both maps
 * empty. The getters then return one, several or all categories, and findVideoExtra searches every
 * video by asset id.
 */
package com.norrivan.epix.model;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MovieExtras extends EpixData {

    private String movieId;

    private Map<String, List<ImageExtra>> imageMap = new HashMap<>();
    private Map<String, List<VideoExtra>> videosMap = new HashMap<>();

    private MovieExtras(String movieId) {
        this.movieId = movieId;
    }

    @Override
    public void readJson(@NonNull JSONObject json) throws JSONException {
        JSONObject jImages = json.optJSONObject("images");
        if (jImages != null) {
            // Each key under images is a category whose value must be an array; any other value
            // makes getJSONArray throw and stops the read.
            Iterator<String> imageKeys = jImages.keys();
            while (imageKeys.hasNext()) {
                String key = imageKeys.next();
                imageMap.put(key, ImageExtra.imageExtraListFromJson(jImages.getJSONArray(key), movieId));
            }
        }

        JSONObject jVideos = json.optJSONObject("videos");
        if (jVideos != null) {
            Iterator<String> videoKeys = jVideos.keys();
            while (videoKeys.hasNext()) {
                String key = videoKeys.next();
                videosMap.put(key, VideoExtra.videoExtrasFromJson(jVideos.getJSONArray(key), movieId));
            }
        }
    }

    public static MovieExtras fromJson(JSONObject json, @NonNull String movieId) throws JSONException {
        MovieExtras movieExtras = new MovieExtras(movieId);
        if (json != null) {
            movieExtras.readJson(json);
        }
        return movieExtras;
    }

    public List<ImageExtra> getImages(String key) {
        // Returns the stored list itself when present, so changes to it change this object; an
        // unknown key gets a new empty list.
        return !imageMap.containsKey(key) ? new ArrayList<ImageExtra>() : imageMap.get(key);
    }

    /**
     * Concatenates categories in argument order, and a key given twice adds its items twice. A
     * call with a single String resolves to the fixed-arity overload above.
     */
    public List<ImageExtra> getImages(String... keys) {
        List<ImageExtra> list = new ArrayList<>();
        for (String key : keys) {
            list.addAll(getImages(key));
        }
        return list;
    }

    /**
     * Order follows HashMap iteration and is unspecified.
     */
    public List<ImageExtra> getAllImages() {
        List<ImageExtra> list = new ArrayList<>();
        for (String key : imageMap.keySet()) {
            list.addAll(imageMap.get(key));
        }
        return list;
    }

    public List<VideoExtra> getVideos(String key) {
        return !videosMap.containsKey(key) ? new ArrayList<VideoExtra>() : videosMap.get(key);
    }

    public List<VideoExtra> getVideos(String... keys) {
        List<VideoExtra> list = new ArrayList<>();
        for (String key : keys) {
            list.addAll(getVideos(key));
        }
        return list;
    }

    public List<VideoExtra> getAllVideos() {
        List<VideoExtra> list = new ArrayList<>();
        for (String key : videosMap.keySet()) {
            list.addAll(videosMap.get(key));
        }
        return list;
    }

    /**
     * Scans all categories and returns the first extra with a matching asset id, or null when none
     * matches.
     */
    public VideoExtra findVideoExtra(String assetId) {
        List<VideoExtra> videos = getAllVideos();
        for (VideoExtra extra : videos) {
            if (extra.getAssetId().equals(assetId)) {
                return extra;
            }
        }
        return null;
    }
}
