/*
 * Queues the videos to play for one playable: prerolls first, but only when starting from zero,
 * then the main HLS stream with its start position and captions. The playlist and
 * playableStartMillis must be set before the first getNextVideo, which builds the queue lazily.
 * Entries are then handed out one at a time and removed. isFinalVideo reads the queue, so it only
 * works after that first call.
 */
package com.norrivan.epix.parts.player;

import com.norrivan.epix.model.EpixPlaylist;
import com.norrivan.epix.model.IPlayable;
import com.norrivan.epix.model.Movie;

import java.util.ArrayList;
import java.util.List;

/**
 * A playlist may have multiple "portions" to it such as prerolls.
 * This class maintains the order of the "portions" as it is emptied.
 *
 */
public class PlaylistContext {


    private List<VideoContext> videos;
    /**
     * Starts at -1 so the first video handed out has index 0.
     */
    private int curVideoIndex = -1;
    public final IPlayable playable;

    public PlaylistContext(IPlayable playable) {
        this.playable = playable;
    }

    public EpixPlaylist playlist;
    public Movie movie;
    public long playableStartMillis;

    private void initVideos() {

        videos = new ArrayList<VideoContext>();

        // add prerolls only when starting from the beginning
        if (0 == playableStartMillis) {
            for (String video : playlist.prerolls) {
                videos.add(new VideoContext(video, 0, null));
            }
        }

        // then the actual video
        videos.add(new VideoContext(playlist.playUrlHls, playableStartMillis, playlist.captionsPath));


    }

    public VideoContext getNextVideo() {
        if (null == videos) {
            initVideos();
        }

        // The index is pre-incremented and so is never negative here. With two prerolls, the calls
        // give preroll (0), preroll (1), main (2), then null with the index staying at 2.
        return 0 == videos.size() ? null : ++curVideoIndex >= 0 ? videos.remove(0) : null;
    }

    public int getCurVideoIndex() {
        return curVideoIndex;
    }

    public boolean isFinalVideo() {
        return 0 == videos.size();
    }

    @Override
    public String toString() {
        return null == playlist ? "PlaylistContext" : playlist.toString() + "\n playableStartMillis=" + playableStartMillis;
    }


    /**
     * Inner, non-static class, so each instance holds a reference to its PlaylistContext.
     */
    public class VideoContext {

        public final String playUrl;
        public final String captionsUrl;
        public final long startMillis;

        public VideoContext(String playUrl, long startMillis, String captionsUrl) {
            this.playUrl = playUrl;
            this.startMillis = startMillis;
            this.captionsUrl = captionsUrl;
        }
    }
}
