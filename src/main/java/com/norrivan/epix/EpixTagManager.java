/*
 * Keeps an in-memory log of analytics events as ordered maps. Named helpers build key/value pairs,
 * and pushData appends each set as one map. Movie events share the keys event and Position, while
 * screen and orientation pushes use keys of their own. openContainer only records the package name
 * and logs it.
 */
package com.norrivan.epix;

import android.app.Activity;

import com.norrivan.epix.model.IPlayable;
import com.norrivan.epix.support.Tracer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The analytics data layer: screens and the player push key/value events, which are kept in order
 * in dataLayer. The one made by the activity is the instance every screen pushes to.
 */
public class EpixTagManager {
    /**
     * Replaced on every constructor call, so the newest object is the one instance() returns.
     */
    private static EpixTagManager instance;

    /**
     * Wrapped by Collections.synchronizedList, so adds from several threads are serialized;
     * iterating it still needs a synchronized block on the list.
     */
    public final List<Map<String, Object>> dataLayer = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    private String containerId;

    public EpixTagManager() {
        instance = this;
    }

    public static synchronized EpixTagManager instance() {
        // The constructor does the assignment itself, so the new object is not stored here.
        if (instance == null) new EpixTagManager();
        return instance;
    }

    /**
     * The container is the app's own data layer, named by the package of the activity.
     */
    public void openContainer(Activity activity) {
        containerId = activity.getPackageName();
        Tracer.d("tag container opened: " + containerId, Tracer.TT.GOOGLE_TAG);
    }

    /**
     * @param keyValues key, value, key, value...
     */
    public void pushData(Object... keyValues) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        // Arguments are read two at a time, and an odd trailing key is dropped; for example, ("a",
        // 1, "b") gives {a=1}.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            // Keys go through String.valueOf, so a null key becomes "null"; a repeated key keeps
            // its first position but takes the later value.
            data.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
        }
        Tracer.v("tag push: " + data, Tracer.TT.GOOGLE_TAG);
        dataLayer.add(data);
    }

    public void pushScreenName(String screenName) {
        pushData("ScreenName", screenName);
    }

    public void pushMovieName(IPlayable playable) {
        pushData("MovieName", playable.getTitle(), "MovieID", playable.getMediaId(), "VideoType", playable.getVideoType());
    }

    public void pushStartMovie(int seconds) {
        pushMovieEvent("StartMovie", seconds);
    }

    public void pushPauseMovie(int seconds) {
        pushMovieEvent("PauseMovie", seconds);
    }

    public void pushPlayMovie(int seconds) {
        pushMovieEvent("PlayMovie", seconds);
    }

    public void pushRewindMovie(int seconds) {
        pushMovieEvent("RewindMovie", seconds);
    }

    public void pushStartScrub(int seconds) {
        pushMovieEvent("StartScrub", seconds);
    }

    public void pushStopScrub(int seconds) {
        pushMovieEvent("StopScrub", seconds);
    }

    public void pushMovieComplete(int seconds) {
        pushMovieEvent("MovieComplete", seconds);
    }

    public void pushDisplayPortrait() {
        pushData("event", "Display", "Orientation", "Portrait");
    }

    public void pushDisplayLandscape() {
        pushData("event", "Display", "Orientation", "Landscape");
    }

    private void pushMovieEvent(String event, int seconds) {
        // The seconds are stored under Position; for example, StartMovie at 90 gives
        // {event=StartMovie, Position=90}.
        pushData("event", event, "Position", seconds);
    }
}
