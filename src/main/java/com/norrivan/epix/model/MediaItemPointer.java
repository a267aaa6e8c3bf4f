/*
 * Builds a playable media item from a JSON object and exposes its display data. readJson first
 * lets MediaPointer fill title, thumbnail and banner, then reads the descriptive fields, genres,
 * nested poster, hero and story art URLs, a Rotten Tomatoes review and entitlements. getPoster and
 * getStringGenres read what readJson stored, so they only give useful results after it has run.
 * The two static factories turn JSON arrays into pointer lists: one picks the class from a type
 * tag, the other builds every element as a plain MediaItemPointer.
 */
package com.norrivan.epix.model;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MediaItemPointer is a class representing a media item.  A MediaItemPointer
 * can be a playable asset (a Movie or an Episode).
 *
 */
public class MediaItemPointer extends MediaPointer {
    public String shortname;
    public String synopsis;
    public String mpaaRating;
    public int releaseyear;
    /**
     * Read from duration with a default of 0; Movie divides it by 60 for minutes and multiplies it
     * by 1000 for milliseconds, so it is held in seconds.
     */
    protected double duration;
    public double skipToNextItem;
    public List<String> genres;
    public String posterSmall;
    public String posterMedium;
    public String posterLarge;
    public String posterXlarge;
    public String posterChromecast;
    public String posterThumb;
    public String posterPlayer;
    public String posterPlayerThumb;
    public String posterHero;
    public String storyArt16x9; // story art for 16x9 aspect ratio
    public String storyArt2x3;  // story art for 2x3 aspect ratio
    public RottenTomatoesReview rottenTomatoesReview;
    public Entitlements entitlements;

    public MediaItemPointer nextItem;

    public MediaItemPointer(String id){
        super(id);
    }

    @Override
    public String key() {
        return id;
    }

    @Override
    public void readJson(JSONObject json) throws JSONException {
        // Called first so MediaPointer's title, thumbnail and banner are filled before the item
        // fields below.
        super.readJson(json);

        shortname = json.optString("short_name", "");
        synopsis = json.optString("synopsis", "");
        mpaaRating = json.optString("mpaa_rating", "");
        releaseyear = json.optInt("release_year", 0);
        duration = json.optDouble("duration", 0);
        skipToNextItem = json.optDouble("skip_to_next_item", 0);

        // A new list replaces any earlier one on every read, so a missing genres key gives an
        // empty list rather than null or old entries.
        genres = new ArrayList<>();
        JSONArray jGenres = json.optJSONArray("genres");
        if (jGenres != null) {
            for (int i = 0; i < jGenres.length(); i++) {
                genres.add(jGenres.getString(i));
            }
        }

        // Read Posters
        JSONObject jImages = json.optJSONObject("images");
        // Each nested level is optional, and a missing level leaves its fields untouched, which is
        // null on a new object. When a level is present but a size key is missing, optString hands
        // addProtocol an empty string.
        if (jImages != null) {
            JSONObject jPosters = jImages.optJSONObject("poster");
            if (jPosters != null) {
                JSONObject posters2x3 = jPosters.optJSONObject("2_3");
                if (posters2x3 != null) {
                    posterSmall = addProtocol(posters2x3.optString("small"));
                    posterMedium = addProtocol(posters2x3.optString("medium"));
                    posterLarge = addProtocol(posters2x3.optString("large"));
                    posterXlarge = addProtocol(posters2x3.optString("xlarge"));
                    // The xlarge 2x3 poster is also used for Chromecast
                    posterChromecast = addProtocol(posters2x3.optString("xlarge"));
                }

                JSONObject posters16x9 = jPosters.optJSONObject("16_9");
                if (posters16x9 != null) {
                    posterPlayerThumb = addProtocol(posters16x9.optString("small"));
                    posterPlayer = addProtocol(posters16x9.optString("large"));
                }
            }

            // Hero Poster
            JSONObject jHero = jImages.optJSONObject("hero");
            if (jHero != null) {
                JSONObject hero16x9 = jHero.optJSONObject("16_9");
                if (hero16x9 != null) {
                    posterHero = addProtocol(hero16x9.optString("large"));
                }
            }

            // Story Art
            JSONObject jStoryArt = jImages.optJSONObject("story_art");
            if (jStoryArt != null) {
                JSONObject story16x9 = jStoryArt.optJSONObject("16_9");
                if (story16x9 != null) {
                    storyArt16x9 = addProtocol(story16x9.optString("large"));
                }

                JSONObject story2x3 = jStoryArt.optJSONObject("2_3");
                if (story2x3 != null) {
                    storyArt2x3 = addProtocol(story2x3.optString("large"));
                }
            }
        }

        // Read RottenTomatoes data
        JSONObject jRottenTomatoes = json.optJSONObject("rotten_tomatoes_review");
        // The review is reset to null when absent so a re-read drops an old one. When present,
        // fromJson throws if a score hash or score field is missing, which ends this readJson
        // before entitlements are read.
        if (jRottenTomatoes != null) {
            rottenTomatoesReview = RottenTomatoesReview.fromJson(jRottenTomatoes);
        } else {
            rottenTomatoesReview = null;
        }

        // Entitlements
        JSONObject jEntitlements = json.optJSONObject("entitlements");
        // Entitlements.fromJson receives null when the key is absent.
        entitlements = Entitlements.fromJson(jEntitlements);
    }

    /**
     * Sizes without a case return the empty string; listed sizes return the field as stored, which
     * is null if readJson never assigned it.
     */
    public String getPoster(IMedia.PosterSize size) {
        String url = "";
        switch (size) {
            case THUMB:
                url = posterThumb;
                break;
            case SMALL:
                url = posterSmall;
                break;
            case MEDIUM:
                url = posterMedium;
                break;
            case LARGE:
                url = posterLarge;
                break;
            default:
                break;
        }
        return url;
    }

    /**
     * Joins with a comma and space, e.g. [Drama, Comedy] gives "Drama, Comedy"; a null or empty
     * list gives an empty string.
     */
    public String getStringGenres(){
        StringBuilder commaSepValueBuilder = new StringBuilder();

        if (genres != null) {
            for (int i = 0; i < genres.size(); i++) {
                commaSepValueBuilder.append(genres.get(i));
                if (i != genres.size() - 1) {
                    commaSepValueBuilder.append(", ");
                }
            }
        }
        return commaSepValueBuilder.toString();
    }

    /**
     * Each element must hold a type string and a content object, or JSONException ends the whole
     * call. movie builds a MediaItemPointer, episode an EpisodePointer and series a SeriesPointer,
     * each keyed by content's id and filled from content; any other type adds nothing, so the list
     * can be shorter than the input.
     */
    public static List<MediaPointer> getMediaPointerListFromJson(@NonNull JSONArray json) throws JSONException{
        List<MediaPointer> mediaPointers = new ArrayList<>();
        for ( int i = 0; i < json.length(); i++ ){
            JSONObject jMp = json.getJSONObject(i);
            JSONObject mpContent = jMp.getJSONObject("content");
            MediaCollectionPointer.MediaCollectionType type = MediaCollectionPointer.MediaCollectionType.enumOf(jMp.getString("type"));
            if (type == MediaCollectionPointer.MediaCollectionType.movie){
                MediaPointer mp = new MediaItemPointer(mpContent.getString("id"));
                mp.readJson(mpContent);
                mediaPointers.add(mp);
            }
            if (type == MediaCollectionPointer.MediaCollectionType.episode){
                MediaPointer ep = new EpisodePointer(mpContent.getString("id"));
                ep.readJson(mpContent);
                mediaPointers.add(ep);
            }
            if (type == MediaCollectionPointer.MediaCollectionType.series){
                MediaPointer sp = new SeriesPointer(mpContent.getString("id"));
                sp.readJson(mpContent);
                mediaPointers.add(sp);
            }
        }
        return mediaPointers;
    }

    /**
     * Elements are flat item objects with id at the top level, so every one becomes a
     * MediaItemPointer without a type check; a missing id throws and ends the call.
     */
    public static List<MediaPointer> getMediaPointerListFromGenreJson(@NonNull JSONArray json) throws JSONException{
        List<MediaPointer> mediaPointers = new ArrayList<>();
        for ( int i = 0; i < json.length(); i++ ) {
            JSONObject jMp = json.getJSONObject(i);
            MediaPointer mp = new MediaItemPointer(jMp.getString("id"));
            mp.readJson(jMp);
            mediaPointers.add(mp);
        }
        return mediaPointers;
    }
}
