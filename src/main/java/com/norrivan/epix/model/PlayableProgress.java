package com.norrivan.epix.model;

/**
 * Data container for a playable and its progress in seconds
 */
public class PlayableProgress {

    public IPlayable playable;
    /**
     * Playback position in seconds; no range is enforced here.
     */
    public int seconds;

    public PlayableProgress(IPlayable playable, int seconds) {
        this.playable = playable;
        this.seconds = seconds;
    }
}
