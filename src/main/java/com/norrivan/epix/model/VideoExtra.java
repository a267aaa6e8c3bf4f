/*
 * VideoExtra models a playable video extra attached to a media item and reads it from two JSON
 * shapes. The plain shape goes through fromJson and readJson: it takes the media id from
 * "movie_id" when none is given and includes an MP4 url. The collection shape goes through
 * fromCollectionJson and readCollectionJson: it unwraps "content", falls back to
 * "playable_item_id" for the media id and reads the poster from images.story_art. The IPlayable
 * methods expose the ids and title and report fixed values for genres, duration, saved position,
 * authentication and captions.
 */
package com.norrivan.epix.model;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoExtra extends Extra implements IPlayable {
    public static final String VIDEO_TYPE = "Video Extra";

    public String title;
    public String description;
    public String videoUrlMp4;
    public String videoUrlHls;
    public String videoUrlBitly;
    public ImageExtra poster;

    public VideoExtra(String id, String mediaId) {
        super(id, mediaId);
    }

    //++ EpixData
    @Override
    public void readJson(@NonNull JSONObject json) throws JSONException {
        super.readJson(json);

        title = json.optString("title");
        description = json.optString("description");
        videoUrlMp4 = addProtocol(json.optString("url"));
        videoUrlHls = json.optString("hlspath");
        videoUrlBitly = json.optString("bitly");

        JSONObject jPoster = json.optJSONObject("poster");
        if (jPoster != null) {
            // The poster is built with the extra's mediaId, which is the one fromJson resolved
            // when the caller passed null.
            poster = ImageExtra.fromJson(jPoster, mediaId);
        }
    }

    public static VideoExtra fromJson(@NonNull JSONObject json, String mediaId) throws JSONException {
        // A mediaId given by the caller takes precedence. Only when it is null must the JSON carry
        // "movie_id", or getString throws.
        if (mediaId == null) {
            mediaId = json.getString("movie_id");
        }
        VideoExtra videoExtra = new VideoExtra(json.getString("id"), mediaId);
        videoExtra.readJson(json);
        return videoExtra;
    }

    public static List<VideoExtra> videoExtrasFromJson(@NonNull JSONArray json, String mediaId) throws JSONException {
        List<VideoExtra> resultList = new ArrayList<>();
        // With a null mediaId each element resolves its own "movie_id"; otherwise every element
        // shares the given one. One element that fails to parse aborts the whole list.
        for (int idx=0; idx < json.length(); idx++) {
            resultList.add(VideoExtra.fromJson(json.getJSONObject(idx), mediaId));
        }
        return resultList;
    }

    public static List<VideoExtra> videoExtrasFromCollectionJson(@NonNull JSONArray json, String mediaId) throws JSONException {
        List<VideoExtra> resultList = new ArrayList<>();
        for (int idx=0; idx < json.length(); idx++) {
            resultList.add(VideoExtra.fromCollectionJson(json.getJSONObject(idx), mediaId));
        }
        return resultList;
    }

    public static VideoExtra fromCollectionJson(@NonNull JSONObject json, String mediaId) throws JSONException {
        // The collection entry must wrap its data in "content", and getJSONObject throws when it
        // is absent.
        JSONObject content = json.getJSONObject("content");
        if (mediaId == null) {
            mediaId = content.getString("playable_item_id");
        }
        VideoExtra videoExtra = new VideoExtra(content.getString("id"), mediaId);
        videoExtra.readCollectionJson(content);
        return videoExtra;
    }

    public void readCollectionJson(@NonNull JSONObject json) throws JSONException {
        // Calls the parent's readJson, not this class's, so plain-shape fields such as url and
        // poster are not read from the collection data.
        super.readJson(json);

        title = json.optString("title");
        // The collection shape has no MP4 url, and its description comes from "synopsis".
        description = json.optString("synopsis");
        videoUrlHls = json.optString("hlspath");
        videoUrlBitly = json.optString("bitly");

        JSONObject jImages = json.optJSONObject("images");
        if (jImages != null) {
            // When images is present, story_art is required and its absence throws.
            poster = ImageExtra.fromExtrasJson(jImages.getJSONObject("story_art"), id, mediaId);
        }
    }
    //-- EpixData


    //++ Extra
    @Override
    public String imageUrlOrig() {
        // All three image URLs fall back to an empty string rather than null when there is no
        // poster.
        return poster == null ? "" : poster.imageUrlOrig();
    }

    @Override
    public String imageUrlWeb() {
        return poster == null ? "" : poster.imageUrlWeb();
    }

    @Override
    public String imageUrlBitly() {
        return poster == null ? "" : poster.imageUrlBitly();
    }
    //-- Extra


    //++ IPlayable
    @Override
    public String getMediaId() {
        return mediaId;
    }

    @Override
    public String getAssetId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String getMediaHint() {
        // Joins the media id and the extra id with a dot; for example, mediaId "m1" and id "x9"
        // give "m1.x9".
        return String.format("%s.%s", mediaId, id);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getShareSubtitle() {
        return String.format(" - %s", title);
    }

    @Override
    public String getVideoType() {
        return VIDEO_TYPE;
    }

    @Override
    public List<String> getGenres() {
        return new ArrayList<>();
    }

    @Override
    public long getDurationMillis() {
        return 0;
    }

    @Override
    public boolean hasSavedPosition() {
        return false;
    }

    @Override
    public boolean requiresAuthentication() {
        return false;
    }

    @Override
    public boolean shouldShowCaptions() {
        return false;
    }
    //-- IPlayable
}
