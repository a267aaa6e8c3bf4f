/*
 * Carries a movie's id and display strings as JSON arguments: toJson writes the id and each
 * non-null field, and fromJson reads them back from the same keys.
 */
package com.norrivan.epix.model;

import com.norrivan.epix.model.exceptions.EpixError;

import org.json.JSONException;
import org.json.JSONObject;

public class MovieArgs extends MediaPointer {

    public String title = null;
    public String stringGenres = null;
    public String mpaaRating = null;
    public String durationMinute = null;

    public MovieArgs(String id){
        super(id);
    }

    public MovieArgs(String title, String id, String stringGenres, String mpaaRating, String durationMinute){
        this(id);
        this.title = title;
        this.stringGenres = stringGenres;
        this.mpaaRating = mpaaRating;
        this.durationMinute = durationMinute;
    }

    @Override
    public void readJson(JSONObject json) throws JSONException {
        EpixError.trip("not implemented");
    }

    /**
     * Field names differ from the JSON keys: stringGenres is written as genres, mpaaRating as
     * rating and durationMinute as duration.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", id);
        if (title != null) {
            json.put("title", title);
        }
        if (stringGenres != null) {
            json.put("genres", stringGenres);
        }
        if (mpaaRating != null) {
            json.put("rating", mpaaRating);
        }
        if (durationMinute != null) {
            json.put("duration", durationMinute);
        }
        return json;
    }

    /**
     * id is required, while the others use optString, so missing keys become empty strings rather
     * than null and a later toJson writes them out as empty values.
     */
    public static MovieArgs fromJson(JSONObject json) throws JSONException {
        return new MovieArgs(
                json.optString("title"),
                json.getString("id"),
                json.optString("genres"),
                json.optString("rating"),
                json.optString("duration")
        );
    }

    @Override
    public String key() {
        return id;
    }
}
