/*
 * Full movie model used for detail and playback. readJson adds to the item fields the user
 * ratings, extras, credits, the current user's stars and queue state, OVX asset URLs and the
 * resumable flag, and the IMedia and IPlayable methods answer from these fields. Queue state
 * changes locally through markAsAddedToQueue and markAsRemovedFromQueue, which set queueItemId and
 * queued together.
 */
package com.norrivan.epix.model;

import android.support.annotation.NonNull;

import com.norrivan.epix.support.StringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Movie extends MediaItemPointer implements IMedia, IPlayable {
    public static final String VIDEO_TYPE = "Movie";

    public List<Person> personnel;
    public MovieExtras extras;
    // Public mediaitem properties
    public int stars;
    public boolean queued;
    public String queueItemId;

    public UserRatings userRatings;

    // OVX asset urls
    public String sdUrl;
    public String hdUrl;

    public boolean resumable;

    public Movie(String id) {
        super(id);
    }

    @Override
    public void readJson(@NonNull JSONObject json) throws JSONException {
        super.readJson(json);

        // User Ratings
        JSONObject jUserRating = json.optJSONObject("user_ratings");
        userRatings = UserRatings.fromJson(jUserRating);

        // Movie Extras
        JSONObject jExtras = json.optJSONObject("extras");
        extras = MovieExtras.fromJson(jExtras, id);

        // Personnel
        JSONArray jCredits = json.optJSONArray("credits");
        personnel = Person.p_listFromJson(jCredits);

        // Data for the current user
        JSONObject jCurrentUser = json.optJSONObject("current_user");
        // Without current_user, stars, queued and queueItemId keep their values, which are 0,
        // false and null on a new Movie.
        if (jCurrentUser != null) {
            stars = jCurrentUser.optInt("stars");
            queued = jCurrentUser.optBoolean("queued");
            queueItemId = jCurrentUser.optString("queue_item_id");
        }

        // OVX assets
        JSONObject jOvx = json.optJSONObject("ovx");
        // sdUrl and hdUrl are set only when both ovx and assets exist; getSdUrl and getHdUrl turn
        // a null into an empty string.
        if (jOvx != null) {
            JSONObject jOvxAssets = jOvx.optJSONObject("assets");
            if (jOvxAssets != null) {
                sdUrl = jOvxAssets.optString("sd");
                hdUrl = jOvxAssets.optString("hd");
            }
        }

        // Resumable
        resumable = json.optBoolean("resumable", false);
    }

    /**
     * The top-level id is required; getString throws JSONException when it is absent.
     */
    public static Movie fromJson(@NonNull JSONObject json) throws JSONException {
        Movie movie = new Movie(json.getString("id"));
        movie.readJson(json);
        return movie;
    }

    /**
     * Rounds seconds to the nearest minute: duration 5430 gives 90.5, which rounds to 91.
     */
    public int minutes() {
        return (int) Math.round(duration / 60);
    }

    /**
     * MovieExtras.fromJson and p_listFromJson return objects even when their keys are missing, so
     * this is true once readJson has completed.
     */
    public boolean hasDetail() {
        return personnel != null && extras != null;
    }

    public List<Person> actors() {
        return personnel;
    }

    public boolean isInQueue() {
        // Needs both a non-empty queue item id and the queued flag; the two mark methods change
        // them together.
        return !StringUtils.isEmpty(queueItemId) && queued;
    }

    public void markAsRemovedFromQueue() {
        queueItemId = null;
        queued = false;
    }

    public void markAsAddedToQueue(String queueId) {
        queueItemId = queueId;
        queued = true;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public MediaItemPointer getMediaItemPointer() {
        return this;
    }


    @Override
    public String getMediaId() {
        return id;
    }

    @Override
    public String getAssetId() {
        return null;
    }

    @Override
    public String getMediaHint() {
        return getMediaId();
    }

    @Override
    public String getShareSubtitle() {
        return "";
    }

    @Override
    public boolean shouldShowCaptions() {
        return true;
    }

    @Override
    public String getVideoType() {
        return VIDEO_TYPE;
    }

    @Override
    public List<String> getGenres() {
        return genres;
    }

    public Entitlements getEntitlements() {
        return entitlements;
    }

    @Override
    public boolean requiresAuthentication() {
        // Authentication is required exactly when the entitlements do not mark the movie playable.
        return !entitlements.playable;
    }

    @Override
    public long getDurationMillis() {
        // Converts seconds to milliseconds and truncates, e.g. 5430.5 gives 5430500.
        return (long)(duration * 1000);
    }

    @Override
    public boolean hasSavedPosition() {
        return resumable;
    }

    public String getSdUrl() {
        return sdUrl != null ? sdUrl : "";
    }

    public void setSdUrl(String sdUrl) {
        this.sdUrl = sdUrl;
    }

    public String getHdUrl() {
        return hdUrl != null ? hdUrl : "";
    }

    public void setHdUrl(String hdUrl) {
        this.hdUrl = hdUrl;
    }
}
