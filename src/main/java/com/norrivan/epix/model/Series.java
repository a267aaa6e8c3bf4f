/*
 * Series parses a full series record from JSON: description, release years, the next episode to
 * play, poster and hero image URLs, genres, an optional Rotten Tomatoes review and its seasons.
 * Seasons are built through Season.fromJson from the "items" entries whose type maps to the season
 * collection type, so each season carries its own episodes. getSeasonById then looks up a season
 * by key in that parsed list.
 */
package com.norrivan.epix.model;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Series extends MediaPointer {
    public String description;
    public String posterHero;
    public String posterSmall;
    public String posterMedium;
    public String posterLarge;
    public String posterXlarge;
    public String posterThumb;
    public String posterChromecast;
    public String externalUrl;
    public String posterPlayerThumb;
    public String posterPlayer;
    public String mpaaRating;
    public String releaseYears;
    public EpisodePointer nextItem;
    public List<String> genres;
    public RottenTomatoesReview rottenTomatoesReview;
    public List<Season> seasons;

    //++ MediaPointer
    public Series(String id) {
        super(id);
    }

    @Override
    public String key() {
        return id;
    }
    //-- MediaPointer

    //++ EpixData
    @Override
    public void readJson(JSONObject json) throws JSONException {
        super.readJson(json);
        description = json.optString("description");
        externalUrl = json.optString("external_url");
        // next_item is passed on as found, possibly null, so what nextItem holds without it
        // depends on EpisodePointer.fromJson.
        nextItem = EpisodePointer.fromJson(json.optJSONObject("next_item"));
        releaseYears = json.optString("years");

        JSONArray items = json.optJSONArray("items");
        // Replaced on every read, so seasons is an empty list, not null, when items is absent.
        seasons = new ArrayList<>();
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                // An item without a string "type" makes getString throw and aborts the whole read.
                MediaCollectionPointer.MediaCollectionType type = MediaCollectionPointer.MediaCollectionType.enumOf(item.getString("type"));
                if (type == MediaCollectionPointer.MediaCollectionType.season) {
                    // Season.fromJson returns null for an item without "content", and such an
                    // item is skipped.
                    Season season = Season.fromJson(item);
                    if (season != null) {
                        seasons.add(season);
                    }
                }
            }
        }

        JSONObject jImages = json.optJSONObject("images");
        if (jImages != null) {
            JSONObject jPosters = jImages.optJSONObject("poster");
            if (jPosters != null) {
                JSONObject posters2x3 = jPosters.optJSONObject("2_3");
                if (posters2x3 != null) {
                    posterSmall = addProtocol(posters2x3.optString("small"));
                    posterMedium = addProtocol(posters2x3.optString("medium"));
                    posterLarge = addProtocol(posters2x3.optString("large"));
                    posterXlarge = addProtocol(posters2x3.optString("xlarge"));
                    // The chromecast poster reuses the 2:3 xlarge image, unlike Season, which
                    // reads a separate "chromecast" entry.
                    posterChromecast = addProtocol(posters2x3.optString("xlarge"));
                }
                JSONObject posters16x9 = jPosters.optJSONObject("16_9");
                if (posters16x9 != null) {
                    posterPlayerThumb = addProtocol(posters16x9.optString("small"));
                    posterPlayer = addProtocol(posters16x9.optString("large"));
                }
            }
            // The hero image does not depend on the poster block; it is read from
            // images.hero.16_9.large even when images.poster is absent.
            JSONObject jHero = jImages.optJSONObject("hero");
            if (jHero != null) {
                JSONObject hero16x9 = jHero.optJSONObject("16_9");
                if (hero16x9 != null) {
                    posterHero = addProtocol(hero16x9.optString("large"));
                }
            }
        }

        // Genres keep the array's order, and a missing genres array leaves an empty list.
        genres = new ArrayList<>();
        JSONArray jGenres = json.optJSONArray("genres");
        if (jGenres != null) {
            for (int idx=0; idx < jGenres.length(); idx++) {
                genres.add(jGenres.getString(idx));
            }
        }

        JSONObject jRottenTomatoes = json.optJSONObject("rotten_tomatoes_review");
        if (jRottenTomatoes != null) {
            rottenTomatoesReview = RottenTomatoesReview.fromJson(jRottenTomatoes);
        } else {
            // Cleared explicitly so that a re-read without a review drops a review left from an
            // earlier read.
            rottenTomatoesReview = null;
        }
    }

    public static Series fromJson(@NonNull JSONObject json) throws JSONException {
        // Unlike Season.fromJson, the id sits at the top level and is required; a missing id
        // throws before any other field is read.
        Series series = new Series(json.getString("id"));
        series.readJson(json);
        return series;
    }
    //-- EpixData

    public Season getSeasonById(String id) {
        // A linear scan that returns the first season whose key equals id, or null when none
        // matches. seasons is only set by readJson, so this must run after parsing. Example:
        // seasons keyed "s1" and "s2" with id "s2" return the second.
        Season result = null;
        for (Season s : seasons) {
            if (s.key().equals(id)) {
                result = s;
                break;
            }
        }
        return result;
    }
}
