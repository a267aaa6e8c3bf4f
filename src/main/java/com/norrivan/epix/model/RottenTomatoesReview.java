/*
 * Holds immutable fan and critic scores read from a review object. Every score and flag is
 * required, so the constructor throws JSONException when any one is missing.
 */
package com.norrivan.epix.model;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

final public class RottenTomatoesReview {

    private final int fanScore;
    private final int criticScore;
    private final boolean criticRotten;
    private final boolean criticFresh;

    private RottenTomatoesReview(@NonNull JSONObject json) throws JSONException {
        fanScore = json.getJSONObject("fan_score_hash").getInt("score");

        // There can be no score (invalid) or a score for critic reviews
        JSONObject jCritic = json.getJSONObject("critic_score_hash");
        criticScore = jCritic.getInt("score");
        criticRotten = jCritic.getBoolean("rotten");
        criticFresh = jCritic.getBoolean("certified_fresh");
    }

    public static RottenTomatoesReview fromJson(@NonNull JSONObject json) throws JSONException {
        return new RottenTomatoesReview(json);
    }

    public boolean hasFanScore() {
        // A score of -1 or lower counts as absent: -1 gives false, 0 gives true.
        return -1 < fanScore;
    }

    public int getFanScore() {
        return fanScore;
    }

    public boolean hasCriticScore() {
        // Same rule as the fan score: -1 or lower means no critic score.
        return -1 < criticScore;
    }

    public int getCriticScore() {
        return criticScore;
    }

    public boolean isCriticRotten() {
        return criticRotten;
    }

    public boolean isCriticFresh() {
        return criticFresh;
    }
}
