/*
 * UserRatings holds a star value, a rating count and an average read from JSON. The constructor is
 * private, so fromJson is the only way to create one.
 */
package com.norrivan.epix.model;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRatings extends EpixData {
    public int stars;
    public int count;
    public float avg;

    private UserRatings() {}

    //++ EpixData
    @Override
    public void readJson(@NonNull JSONObject json) throws JSONException {
        stars = json.optInt("stars");
        count = json.optInt("count");
        avg = (float) json.optDouble("avg", 0);
    }

    public static UserRatings fromJson(JSONObject json) throws JSONException {
        UserRatings userRatings = new UserRatings();
        // A null json yields an instance with stars, count and avg all zero rather than null.
        if (json != null) {
            userRatings.readJson(json);
        }
        return userRatings;
    }
    //-- EpixData
}
