/*
 * Adapts an Android VideoView and the MediaPlayer it creates to the IPlayerImpl interface that the
 * EpixPlayerUtil base class drives, and forwards MediaPlayer and touch callbacks into the base
 * class hooks (start, buffering, seek, error, finish). playUrl resets state, sets the URI and
 * queues the start seek, then starts caption loading from a local file. A 1000 ms playback timer
 * posts onPositionUpdate to the UI thread, which also ends a seek if no seek-complete callback
 * arrives. The seek, pause and caption flags are shared between the interface methods, the
 * callbacks and the async caption loader.
 */
package com.norrivan.epix.parts.player.epixPlayer.players;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.norrivan.epix.EpixApp;
import com.norrivan.epix.R;
import com.norrivan.epix.core.Alerts;
import com.norrivan.epix.core.loading.EpixLoaderManager;
import com.norrivan.epix.model.caption.CaptionRoot;
import com.norrivan.epix.parts.player.CaptionSurface;
import com.norrivan.epix.parts.player.CaptionsAccessibility;
import com.norrivan.epix.parts.player.epixPlayer.EpixPlayerUtil;
import com.norrivan.epix.parts.player.epixPlayer.IPlayerImpl;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class NativePlayer extends EpixPlayerUtil implements MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnSeekCompleteListener, View.OnTouchListener, CaptionSurface.ICaptionHelper
{
    private EpixApp app;

    /**
     * Captured in onPrepared, so it stays null until the first video is prepared; stop and destroy
     * do nothing until then.
     */
    private MediaPlayer mp;
    private VideoView vv;

    private CaptionSurface captionSurface;
    /**
     * Desired caption state; updateShowCaptions can force it back to false once loading has
     * finished without a surface.
     */
    private boolean captionsShowing = false;
    /**
     * True once the caption attempt for the current URL has ended (no URL, missing file, load
     * success or failure); until then a request to show captions is kept rather than rejected.
     */
    private boolean captionsChecked = false;

    // set while a seek is in progress; cleared on seek complete or by the position update fallback
    private boolean isSeeking;

    /**
     * Changed only by resume, pause and cleanState, not read back from the VideoView.
     */
    private boolean isPaused;

    /**
     * Handed to the base class in the constructor; its methods read and write the outer class
     * fields directly.
     */
    private IPlayerImpl playerImpl = new IPlayerImpl()
    {

        @Override
        public void playUrl(String videoUrl, long startMillis, String captionsUrl, boolean autoCaptionsOn)
        {
            // Runs before seekTo below, so the seek flag that cleanState clears is set again for
            // the start position.
            cleanState();
            vv.setVideoURI(Uri.parse(videoUrl));
            onPlayerLoading();

            // The VideoView keeps a seek requested before preparation and applies it once
            // prepared; startMillis 0 still marks a seek in progress.
            seekTo(startMillis);
            // The old surface is dropped because loadCaptions only loads when captionSurface is
            // null.
            if (captionSurface != null)
            {
                captionSurface.setShowing(false);
                captionSurface = null;
            }
            captionsChecked = false;
            loadCaptions(captionsUrl);
            // Set after loading starts; the async success or failure callback later applies it
            // through updateShowCaptions.
            captionsShowing = autoCaptionsOn;
        }

        @Override
        public void seekTo(long millis)
        {
            isSeeking = true;

            // Narrowed to int milliseconds, so values above Integer.MAX_VALUE (about 24.8 days)
            // wrap.
            vv.seekTo((int) millis);
        }

        @Override
        public int getPositionSeconds()
        {
            // toSeconds truncates, so 5999 ms reports 5.
            return (int) TimeUnit.MILLISECONDS.toSeconds(vv.getCurrentPosition());
        }

        @Override
        public long getPositionMillis()
        {
            return vv.getCurrentPosition();
        }

        @Override
        public int getDurationSeconds()
        {
            return (int) TimeUnit.MILLISECONDS.toSeconds(vv.getDuration());
        }

        @Override
        public long getDurationMillis()
        {
            return vv.getDuration();
        }

        @Override
        public void resume()
        {
            vv.start();
            isPaused = false;
            onPlaybackResume();
        }

        @Override
        public void pause()
        {
            vv.pause();
            isPaused = true;
            onPlaybackPause();
        }

        @Override
        public void stop()
        {
            if (mp != null)
            {
                mp.stop();
                // stop followed by reset returns the MediaPlayer to its idle state, ready for a
                // new data source.
                mp.reset();
            }
        }

        @Override
        public void destroy()
        {
            if (mp != null)
            {
                mp.release();
            }
        }

        @Override
        public boolean isSeeking()
        {
            return isSeeking;
        }

        @Override
        public boolean isPlaying()
        {
            return vv.isPlaying();
        }

        @Override
        public boolean isPaused()
        {
            return isPaused;
        }

        @Override
        public boolean supportsCaptions()
        {
            // Reports false whatever the caption state; toggleCaptions still works on its own.
            return false;
        }

        @Override
        public void toggleCaptions()
        {
            updateShowCaptions(!captionsShowing, true);
        }

    };

    /**
     * app and vv must be non-null; they are used without checks throughout.
     */
    public NativePlayer(EpixApp app, VideoView vv)
    {
        this.app = app;
        this.vv = vv;

        setPlayerImpl(playerImpl);

        // Size-change and seek-complete listeners are not exposed by VideoView, so they are
        // attached to the MediaPlayer in onPrepared.
        vv.setOnPreparedListener(this);
        vv.setOnInfoListener(this);
        vv.setOnErrorListener(this);
        vv.setOnCompletionListener(this);
        vv.setOnTouchListener(this);

        registerPlaybackTimer(1000, new Runnable()
        {

            @Override
            public void run()
            {
                // The timer body may run off the UI thread, so the position update is posted to
                // it.
                runOnUiThread(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        onPositionUpdate();
                    }
                });
            }
        }, true);
    }

    /**
     * Returns null until the first onPrepared.
     */
    public MediaPlayer mp()
    {
        return mp;
    }

    @Override
    public void onPrepared(MediaPlayer mp)
    {

        // A new MediaPlayer instance means a new source was loaded; the previous one is released
        // and detached before it is replaced.
        if (this.mp != null && this.mp != mp)
        {
            this.mp.release();
            this.mp.setOnVideoSizeChangedListener(null);
            this.mp.setOnSeekCompleteListener(null);
        }
        this.mp = mp;

        mp.setOnVideoSizeChangedListener(this);
        mp.setOnSeekCompleteListener(this);

        // Playback starts as soon as preparation ends, with no separate play request.
        vv.start();
        onPlaybackStart();
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra)
    {
        switch (what)
        {
        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
            onBufferingStart();
            break;

        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
            onBufferingEnd();
            break;
        }
        // Returning false leaves the info event marked as unhandled.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        onPlaybackFinish();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        onError(what);
        // Returning true marks the error handled, so VideoView shows no dialog of its own and the
        // completion listener is not called.
        return true;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp)
    {
        onSeekSuccess();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
    {
        onVideoViewSizeSet();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        onRootViewTouch();
        // Returning false lets the VideoView and its parents still receive the touch.
        return false;
    }

    @Override
    public void onSeekSuccess()
    {
        // Cleared before the base notification; reached from the real seek-complete callback or
        // from the position-update fallback.
        isSeeking = false;
        super.onSeekSuccess();
    }

    @Override
    protected void cleanState()
    {
        super.cleanState();
        isPaused = false;
        isSeeking = false;
    }

    @Override
    public void onPositionUpdate()
    {
        // Fallback for a missing seek-complete callback: with the 1000 ms timer, a seek started at
        // t is ended at the second update, about t+2 s (counter 1, then 2, then reset to 0).
        super.onPositionUpdate();

        // treat a pending seek as finished after two position updates
        if (isSeeking())
        {
            seekCounter++;
            if (seekCounter == 2)
            {
                onSeekSuccess();
                seekCounter = 0;
            }
        }
    }

    /**
     * Counts position updates seen while a seek is pending.
     */
    private int seekCounter = 0;

    public void updateShowCaptions(boolean desiredShowCaptions, boolean updateFromUserAction)
    {
        captionsShowing = desiredShowCaptions;
        updateShowCaptions(updateFromUserAction);
    }

    /**
     * Applies captionsShowing to the surface and reports the final state to the base class.
     */
    private void updateShowCaptions(boolean updateFromUserAction)
    {
        // Captions are wanted but loading ended without a surface, so they are unavailable: a
        // toast appears only for a user toggle, and the state is forced off.
        if (captionsShowing && captionSurface == null && captionsChecked)
        {
            if (updateFromUserAction)
            {
                Alerts.toast(app.getResources().getString(R.string.playerPane_cc_notAvailable));
            }
            captionsShowing = false;
        }
        if (captionSurface != null)
        {
            captionSurface.setShowing(captionsShowing);
        }

        onToggleCaptions(captionsShowing);
    }

    /**
     * captionsUrl is treated as a local file path, not fetched over the network. Each branch ends
     * with captionsChecked true, at once or in the async callback.
     */
    private void loadCaptions(String captionsUrl)
    {
        if (captionsUrl != null && captionSurface == null)
        {
            final File captionFile = new File(captionsUrl);
            if (!captionFile.exists())
            {
                captionsChecked = true;
            } else
            {
                // Parsing runs off the UI thread through the app loader; success builds a
                // CaptionSurface bound to this player and adds it to the drawer's container, and
                // failure applies the state with no surface, which forces captions off if they
                // were wanted.
                app.loader().doAsync(new EpixLoaderManager.AsyncAction<CaptionRoot>()
                {

                    @Override
                    public CaptionRoot doAction() throws Exception
                    {
                        return app.stash().getCaptionRoot(captionFile);
                    }

                    @Override
                    public void onActionSuccess(CaptionRoot result)
                    {
                        captionsChecked = true;
                        captionSurface = new CaptionSurface(app);
                        captionSurface.init(result, NativePlayer.this);
                        drawer.ovxPlayerSurfaceContainer().addCaptionSurface(captionSurface);
                        updateShowCaptions(false);

                    }

                    @Override
                    public void onActionFail(Exception e)
                    {
                        captionsChecked = true;
                        updateShowCaptions(false);
                    }

                    @Override
                    public String toString()
                    {
                        // Readable label for this async action.
                        return "PlayerPane.loadCaptions()";
                    }
                });
            }
        } else
        {
            captionsChecked = true;
        }
    }

    /**
     * Supplies the app's caption accessibility settings to the CaptionSurface, which was given
     * this player as its helper.
     */
    @Override
    public CaptionsAccessibility getAccessibility()
    {
        return app.captionsAccessibility;
    }

}
