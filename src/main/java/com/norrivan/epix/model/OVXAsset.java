/*
 * Describes an OVX asset read from a movie object: its id, play duration, an expiry derived from
 * that duration, and the playlist paths for poster, movie, captions and preroll videos. Preroll
 * paths are kept as one string joined with ';', which getPrerolls splits back into a list and
 * removePrerolls rewrites.
 */
package com.norrivan.epix.model;

import com.norrivan.epix.support.DateUtils;
import com.norrivan.epix.support.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OVXAsset extends EpixData {

    private int licenseId;
    private String movieId;
    private Date expiresAt;
    private int playDurationDays;
    private String posterPath;
    private String moviePath;
    private String captionPath;
    private String videos;

    public OVXAsset() {
    }

    /**
     * Playlist entries are handled by type: poster and textstream paths go through addProtocol,
     * movie paths are stored as given, video paths are collected as prerolls in playlist order,
     * and other types are ignored. A repeated poster, movie or textstream entry keeps the last
     * path.
     */
    public OVXAsset(JSONObject jsonObject) throws Exception {
        JSONObject movie = jsonObject.optJSONObject("movie");
        this.movieId = movie.optString("id");
        this.playDurationDays = movie.optInt("play_duration");
        this.expiresAt = DateUtils.addDaysFromNowUTC(playDurationDays);
        List<String> prerolls = new ArrayList<>();
        JSONArray playlist = movie.optJSONArray("playlist");
        for (int i=0; i<playlist.length(); i++){
            JSONObject item = playlist.optJSONObject(i);
            String type = item.optString("type");
            String path = item.optString("path");
            switch (type) {
                case "poster":
                    posterPath = addProtocol(path);
                    break;
                case "video":
                    prerolls.add(path);
                    break;
                case "movie":
                    moviePath = path;
                    break;
                case "textstream":
                    captionPath = addProtocol(path);
                    break;
                default:
                    break;
            }
        }
        // Preroll paths must not contain ';', since getPrerolls splits on it.
        videos = StringUtils.join(prerolls, ";");
    }

    public int getLicenseId() {
        return licenseId;
    }

    public String getMovieId() {
        return movieId;
    }

    public Date getExpiresAt() {
        return expiresAt;
    }

    public int getPlayDurationDays() {
        return playDurationDays;
    }

    public String getPosterPath() {
        return posterPath;
    }

    public String getMoviePath() {
        return moviePath;
    }

    public String getCaptionPath() {
        return captionPath;
    }

    public List<String> getPrerolls() {
        if (videos == null) {
            return null;
        }
        // Example: "a;b" gives [a, b]; an empty string gives an empty list, and null, as after the
        // no-argument constructor, gives null.
        return videos.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(videos.split(";")));
    }

    /**
     * Removes the preroll at that index when it exists and stores the rejoined string, so "a;b;c"
     * with location 1 becomes "a;c"; an index at or past the end changes nothing.
     */
    public void removePrerolls(int location) {
        List<String> prerolls = getPrerolls();
        if (prerolls != null && prerolls.size() > location) {
            prerolls.remove(location);
            videos = StringUtils.join(prerolls, ";");
        }
    }
}
