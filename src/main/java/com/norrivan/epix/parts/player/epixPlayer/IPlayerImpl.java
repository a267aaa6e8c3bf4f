package com.norrivan.epix.parts.player.epixPlayer;

/**
 * Playback backend wrapped by EpixPlayer. All times are in milliseconds except in the *Seconds
 * getters.
 */
public interface IPlayerImpl {
	/**
	 * start playing a new file
	 * @param startAt the position to start at, in milliseconds.
	 */
    void playUrl(String url, long startAt, String captionsUrl, boolean showCaptions);
	void stop();
    void seekTo(long milliseconds);
    void pause();
    void resume();
    void destroy();
    
    boolean supportsCaptions();
    void toggleCaptions();
    
    /**
     * EpixPlayer uses this to drop overlapping seeks and to pause seek bar redraws.
     */
    boolean isSeeking();
    boolean isPlaying();
    boolean isPaused();
    
    long getPositionMillis();
    long getDurationMillis();
    int getPositionSeconds();
    int getDurationSeconds();
}
