/*
 * Wraps a player implementation with app-level behaviour: playback commands pass through to
 * playerImpl, and the callbacks it raises come back here. Each callback updates the on-screen
 * controls through the EpixPlayerDrawer and is then forwarded under the same name to the outer
 * listener. Call setPlayerImpl, setEventListener and initViews before playback, because most
 * methods use playerImpl, playerListener or drawer without a null check. Jobs registered through
 * registerPlaybackTimer run from a playback start or resume until the next pause, finish, stop or
 * destroy. cleanState resets the per-playback flags on each new URL, stop and destroy.
 */
package com.norrivan.epix.parts.player.epixPlayer;

import android.view.View;

import com.norrivan.epix.R;
import com.norrivan.epix.model.exceptions.EpixError;
import com.norrivan.epix.support.Tracer;

/**
 * (Epix-specific) wrap IPlayerImpl with Epix logic.
 */
public abstract class EpixPlayer implements IPlayerImpl, IPlayerListener {
	private IPlayerImpl playerImpl;
	/**
	 * Public so the subclass and the drawer's own callbacks can reach it; initViews links it back
	 * to this player.
	 */
	public EpixPlayerDrawer drawer;
    
    private IPlayerListener playerListener;
    /**
     * Owned by this player: onPlaybackStart and onPlaybackResume start it, and pause, finish, stop
     * and destroy stop it.
     */
    private TaskManager taskManager = new TaskManager();
	

	protected void setPlayerImpl(IPlayerImpl playerImpl) {
		this.playerImpl = playerImpl;
	}
	
    public void setEventListener(IPlayerListener playerListener) {
        this.playerListener = playerListener;
    }
    
    /**
     * Links both ways, because the drawer's click handlers call into its player field.
     * drawButtonStates asks playerImpl.isPlaying, so setPlayerImpl must come first.
     */
    public void initViews(EpixPlayerDrawer drawer) {
        this.drawer = drawer;
        drawer.player = this;
        
        drawer.setMessage(getString(R.string.playerPane_initializing));
        drawer.drawButtonStates();
    }
    
    
    
    /****************************************
     * Implement IPlayer by passing to playerImpl
     ****************************************/

    @Override
    public void playUrl(String videoUrl, long startTimeMillis, String captionsUrl, boolean showCaptions) {
        Tracer.i("----------", Tracer.TT.PLAYER);
        Tracer.i("playUrl(): (at " + startTimeMillis + ")" + videoUrl, Tracer.TT.EPIX_PLAYER);
        
        // Clears the flags from any earlier video, so the scrub bar is not drawn until the new
        // video reports playback start and a position above zero.
        cleanState();
        playerImpl.playUrl(videoUrl, startTimeMillis, captionsUrl, showCaptions);
    }
    
    @Override
    public void seekTo(long timeMillis) {
        // A seek requested while another is in flight is dropped. The seek bar stays locked until
        // onSeekSuccess or onPlaybackResume makes it touchable again.
        if (!playerImpl.isSeeking()) {
            drawer.seekBar().setTouchable(false);
            playerImpl.seekTo(timeMillis);
        }
    }
    
    @Override
    public long getPositionMillis() {
        return playerImpl.getPositionMillis();
    }
    
    @Override
    public long getDurationMillis() {
        return playerImpl.getDurationMillis();
    }
    
    @Override
    public int getPositionSeconds() {
        return playerImpl.getPositionSeconds();
    }
    
    @Override
    public int getDurationSeconds() {
        return playerImpl.getDurationSeconds();
    }
    
    public void resume() {
        Tracer.v("resume()", Tracer.TT.EPIX_PLAYER);
        playerImpl.resume();
    }
    
    public void pause() {
        Tracer.v("pause()", Tracer.TT.EPIX_PLAYER);
        playerImpl.pause();
    }
    
    public void stop() {
        Tracer.v("stop()", Tracer.TT.EPIX_PLAYER);
        // Tasks stop before playerImpl does, so any runOnStop job makes its last run while the
        // implementation is not yet stopped.
        taskManager.stopTasks();
        playerImpl.stop();
        cleanState();
    }
    
    public void destroy() {
        Tracer.v("destroy()", Tracer.TT.EPIX_PLAYER);
        // Same order as stop(): runOnStop jobs run before playerImpl.destroy(), then the flags
        // reset.
        taskManager.stopTasks();
        playerImpl.destroy();
        cleanState();
    }
    
    @Override
    public boolean isSeeking() {
        return playerImpl.isSeeking();
    }
    
    public boolean isPlaying() {
        return playerImpl.isPlaying();
    }
    
    @Override
    public boolean isPaused() {
        return playerImpl.isPaused();
    }
    
    @Override
    public boolean supportsCaptions() {
        return false;
    }
    
    public void toggleCaptions() {
        playerImpl.toggleCaptions();
    }
    
    
    
    /****************************************
     * EpixPlayer specific logic
     ****************************************/
    
    private boolean playbackStartedCheckpoint = false;
    /**
     * Latches true on the first position above zero since the last cleanState, so early zero
     * readings never reach the scrub bar.
     */
    private boolean positionUpdateInit = false;
    /**
     * Called on each new URL, stop and destroy, so a state saved for one video never resumes the
     * next.
     */
    protected void cleanState() {
        playbackStartedCheckpoint = false;
        positionUpdateInit = false;
        
        wasPaused = false;
        hasPlayState = false;
    }
    
    private boolean wasPaused = false;
    private boolean hasPlayState = false;
    /**
     * Records only whether playback was paused; the position is not saved.
     */
    public void savePlayState() {
        wasPaused = isPaused();
        hasPlayState = true;
    }
    /**
     * Resumes only if playback was not paused at save time, so a paused video stays paused.
     * hasPlayState stays true afterwards until the next cleanState.
     */
    public void loadPlayState() {
        EpixError.verify(hasPlayState(), "should only call loadPlayState() after savePlayState()");
        
        if (!wasPaused) {
            resume();
        }
    }
    public boolean hasPlayState() {
        return hasPlayState;
    }
    

    /**
     * Shows exactly one of the two fullscreen buttons: a landscape video shows the no-fullscreen
     * button and hides the fullscreen one, a portrait video the reverse.
     */
    public void orientLayout(boolean isPortrait, boolean isVideoLandscape) {
        drawer.hideControlsImmediately();
        
        drawer.fullscreenButton().setVisibility(isVideoLandscape ? View.GONE : View.VISIBLE);
        drawer.noFullscreenButton().setVisibility(isVideoLandscape ? View.VISIBLE : View.GONE);
    }
    
    @Override
    public void onPlayerLoading() {
        playerListener.onPlayerLoading();
        
        drawer.setMessage(getString(R.string.playerPane_loading));
    }
    
    @Override
    public void onBufferingStart() {
        Tracer.d("onBufferingStart()", Tracer.TT.EPIX_PLAYER);
        playerListener.onBufferingStart();
        
        drawer.setMessage(getString(R.string.playerPane_buffering));
        // areControlsShowing is true only for a visible bar in fullscreen. In that case
        // showControls cancels the pending auto-hide, so the bar stays up during buffering.
        if (drawer.areControlsShowing()) {
            drawer.showControls();
        }
    }
    
    @Override
    public void onBufferingEnd() {
        Tracer.d("onBufferingEnd()", Tracer.TT.EPIX_PLAYER);
        playerListener.onBufferingEnd();
        
        drawer.clearMessage();
        // Auto-hide is scheduled only while playing; when paused, the bar stays up.
        if (isPlaying()) {
            drawer.postHideControls();
        }
    }
    
    
    @Override
    public void onPlaybackStart() {
        Tracer.d("onPlaybackStart()", Tracer.TT.EPIX_PLAYER);
        playerListener.onPlaybackStart();
        
        // Enables scrub-bar drawing in onPositionUpdate for this playback.
        playbackStartedCheckpoint = true;
        drawer.clearMessage();
        drawer.postHideControls();
        drawer.drawButtonStates();
        
        // TaskManager.start cancels any existing timer first, so a repeated start or resume never
        // runs a job twice per period.
        taskManager.startTasks();
    }
    
    @Override
    public void onPlaybackFinish() {
        Tracer.d("onPlaybackFinish()", Tracer.TT.EPIX_PLAYER);
        playerListener.onPlaybackFinish();
        
        drawer.drawButtonStates();
        taskManager.stopTasks();
    }
    
    @Override
    public void onPlaybackResume() {
        Tracer.d("onPlaybackResume()", Tracer.TT.EPIX_PLAYER);
        // Resuming also unlocks the seek bar that seekTo locked.
        drawer.seekBar().setTouchable(true);
        playerListener.onPlaybackResume();
        
        drawer.postHideControls();
        drawer.drawButtonStates();
        
        taskManager.startTasks();
    }
    
    @Override
    public void onPlaybackPause() {
        Tracer.d("onPlaybackPause()", Tracer.TT.EPIX_PLAYER);
        playerListener.onPlaybackPause();
        
        // No postHideControls here, so while paused the bar stays visible until playback resumes.
        drawer.showControls();
        drawer.drawButtonStates();
        
        // Jobs pause with playback; runOnStop jobs run once now.
        taskManager.stopTasks();
    }

    @Override
    public void onError(int how) {
        Tracer.w("onError(): " + how, Tracer.TT.EPIX_PLAYER);
        playerListener.onError(how);
    }
    
    @Override
    public void onPositionUpdate() {
        long positionMillis = getPositionMillis();
        long durationMillis = getDurationMillis();

        // For example, reports of 0, 0, 1500 ms latch the flag at the third, and it stays set even
        // if the position drops back to 0.
        if (positionMillis > 0) {
            positionUpdateInit = true;
        }
        
        // Draws only when no seek is pending, playback has started, a positive position has been
        // seen and the duration is known. This keeps the thumb from jumping back mid-seek or
        // dividing over a zero range.
        if (!isSeeking() && playbackStartedCheckpoint && positionUpdateInit && durationMillis > 0) {
            drawer.drawPlaybackPosition(positionMillis, durationMillis);
        }
        
        playerListener.onPositionUpdate();
    }
    
    @Override
    public void onVideoViewSizeSet() {
        playerListener.onVideoViewSizeSet();
    }
    
    @Override
    public void onSeekSuccess() {
        playerListener.onSeekSuccess();
        drawer.seekBar().setTouchable(true);
    }
    
    @Override
    public void onRewind(long newTimeMillis) {
        playerListener.onRewind(newTimeMillis);;
    }
    
    @Override
    public void onStartScrub() {
        drawer.showControls();
        playerListener.onStartScrub();
    }
    
    @Override
    public void onStopScrub(long newTimeMillis) {
        drawer.postHideControls();
        // The bar's progress is in milliseconds, since drawPlaybackPosition sets its max to the
        // duration in ms. The seek is dropped if one is already in flight.
        seekTo(newTimeMillis);
        playerListener.onStopScrub(newTimeMillis);
    }
    
    @Override
    public void onFullscreen() {
        playerListener.onFullscreen();;
    }

    @Override
    public void onNoFullscreen() {
        playerListener.onNoFullscreen();;
    }
    
    @Override
    public void onRootViewTouch() {
        playerListener.onRootViewTouch();
    }
    
    @Override
    public void onToggleCaptions(boolean enableCaptions) {
        // Swaps the caption icon to match the new state reported by the implementation.
        drawer.ccButton().setImageResource(enableCaptions ? R.drawable.closedcaptions_icon_on : R.drawable.closedcaptions_icon_off);
        drawer.postHideControls();

        playerListener.onToggleCaptions(enableCaptions);
    }
    
    /**
     * Registers a job on this player's TaskManager. It fires every period ms only between playback
     * start or resume and the next pause, finish, stop or destroy. With runOnStop it also runs
     * once at each stop.
     */
    public void registerPlaybackTimer(final long period, final Runnable run, final boolean runOnStop) {
        taskManager.registerTask(period, run, runOnStop);
    }
    
    
    
    /****************************************
     * To be implemented by subclasses
     ****************************************/
    
    abstract public void setFullscreen(boolean fullscreen);
    abstract public boolean isFullscreen();
    abstract public void forcePortrait();
    abstract public void forceLandscape();
    /**
     * Used here and by the drawer: getString supplies status messages, and runOnUiThread moves the
     * drawer's timer-thread work onto the UI thread.
     */
    abstract public String getString(int resourceId);
    abstract public void runOnUiThread(Runnable run);
}
