/*
 * Callbacks from a player implementation and its controls. EpixPlayer implements them to update
 * its drawer, then forwards each one, under the same name, to the listener set through
 * setEventListener.
 */
package com.norrivan.epix.parts.player.epixPlayer;

public interface IPlayerListener {
    public void onBufferingStart();
    public void onBufferingEnd();

    public void onPlaybackStart();
    public void onPlaybackFinish();
    public void onPlaybackPause();
    public void onPlaybackResume();
    public void onPlayerLoading();
    public void onError(int how);
    public void onPositionUpdate();
    public void onVideoViewSizeSet();
    
    public void onSeekSuccess();
    public void onRewind(long millis);
    public void onStartScrub();
    public void onStopScrub(long millis);
    public void onFullscreen();
    public void onNoFullscreen();
    public void onRootViewTouch();
    public void onToggleCaptions(boolean enabled);
}
