/*
 * Adapts an ExoPlayer instance to the app's player interface for HLS streams, with optional
 * captions. The playerImpl object receives playUrl, seek, pause and destroy requests and drives
 * the ExoPlayer. ExoPlayer's state callbacks come back through onPlayerStateChanged and
 * onPlayerError, which post UI events such as start, pause, finish and errors to the UI thread.
 * Shared flags (isPlaying, isPaused, isSeeking, buffering, isSetToDestroy) carry state between the
 * two sides. A background position-updater thread and a near-end finish timer run alongside
 * playback and are stopped through barUpdaterGeneration and cancelPlaybackFinishTimer.
 */
package com.norrivan.epix.parts.player.epixPlayer.players;

import android.content.Context;
import android.media.MediaCodec;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceView;

import com.norrivan.epix.EpixApp;
import com.norrivan.epix.R;
import com.norrivan.epix.core.Alerts;
import com.norrivan.epix.core.loading.EpixLoaderManager;
import com.norrivan.epix.model.caption.CaptionRoot;
import com.norrivan.epix.parts.player.CaptionSurface;
import com.norrivan.epix.parts.player.CaptionsAccessibility;
import com.norrivan.epix.parts.player.PlayerSurfaceContainer;
import com.norrivan.epix.parts.player.epixPlayer.EpixPlayerUtil;
import com.norrivan.epix.parts.player.epixPlayer.ExoPlayerError;
import com.norrivan.epix.parts.player.epixPlayer.IPlayerImpl;
import com.norrivan.epix.support.Tracer;
import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.hls.DefaultHlsTrackSelector;
import com.google.android.exoplayer.hls.HlsChunkSource;
import com.google.android.exoplayer.hls.HlsPlaylist;
import com.google.android.exoplayer.hls.HlsPlaylistParser;
import com.google.android.exoplayer.hls.HlsSampleSource;
import com.google.android.exoplayer.hls.PtsTimestampAdjusterProvider;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer.util.ManifestFetcher;
import com.google.android.exoplayer.util.Util;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class ExoPlayerWrapper extends EpixPlayerUtil implements CaptionSurface.ICaptionHelper, ExoPlayer.Listener{

    private final EpixApp app;
    private final PlayerSurfaceContainer surfaceContainer;
    private final Surface surface;
    private final ExoPlayer player;
    private final String TIME_PROPERTY;
    private ConnectivityManager connectivityManager;
    /**
     * Volatile because the position-updater thread and the finish timer read these flags off the
     * UI thread.
     */
    private volatile boolean isPlaying;
    private volatile boolean isPaused;
    /**
     * Token for the position-updater loop: incrementing it makes any running loop see a mismatch
     * and exit.
     */
    private volatile int barUpdaterGeneration;
    /**
     * Set when destroy was requested mid-playback, so the release happens at finish instead.
     */
    private boolean isSetToDestroy;
    private boolean isSeeking;
    private Timer playbackFinishTimer;
    /**
     * Remembers that BUFFERING was reported, so the next READY posts onBufferingEnd exactly once.
     */
    private boolean buffering;

    private float height;
    private float width;

    public ExoPlayerWrapper(EpixApp app, PlayerSurfaceContainer surfaceContainer) {
        this.app = app;
        this.surfaceContainer = surfaceContainer;

        // The moment one year after construction, formatted with the pattern below, is sent as the
        // If-Modified-Since value on every stream request.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, 1);
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy dd HH:mm:ss zz");
        sdf.setTimeZone(calendar.getTimeZone());
        TIME_PROPERTY = sdf.format(calendar.getTime());

        // Instance field initializers run before this constructor body, so playerImpl is already
        // built here even though it is declared further down.
        this.setPlayerImpl(playerImpl);

        SurfaceView surfaceView = (SurfaceView) surfaceContainer.findViewById(R.id.exoPlayerSurface);
        surface = surfaceView.getHolder().getSurface();
        // RENDERER_COUNT is 2, matching the video and audio renderers passed to prepare in
        // playUrl.
        player = ExoPlayer.Factory.newInstance(RENDERER_COUNT);
        player.addListener(this);
        player.setPlayWhenReady(true);
        connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Any state change voids a pending near-end finish timer; checkPlaybackFinishTimer re-arms
        // it on resume.
        cancelPlaybackFinishTimer();
        switch (playbackState) {
            case ExoPlayer.STATE_IDLE:
                // Falling back to IDLE while actively playing, for example after stop(), is
                // reported as a finished playback, but not while paused.
                if(isPlaying && !isPaused()) {
                    isPlaying = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ExoPlayerWrapper.this.onPlaybackFinish();
                        }
                    });
                }
                break;
            case ExoPlayer.STATE_PREPARING:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ExoPlayerWrapper.this.onPlayerLoading();
                    }
                });
                // A prepare that happens while paused clears both flags, so the next READY is
                // treated as a fresh start.
                if(isPlaying && isPaused()){
                    isPaused = false;
                    isPlaying = false;
                }
                break;
            case ExoPlayer.STATE_BUFFERING:
                buffering = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ExoPlayerWrapper.this.onBufferingStart();
                    }
                });
                break;
            case ExoPlayer.STATE_READY:
                if(buffering) {
                    buffering = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ExoPlayerWrapper.this.onBufferingEnd();
                        }
                    });
                }
                // The order of checks matters: a completed seek is reported before start, resume
                // or pause. For example, after pause() the READY callback arrives with
                // playWhenReady false and posts onPlaybackPause; after resume() it arrives with
                // playWhenReady true and isPlaying already set, and posts onPlaybackResume.
                if(isSeeking) {
                    isSeeking = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ExoPlayerWrapper.this.onSeekSuccess();
                        }
                    });
                } else if(playWhenReady && !isPlaying) {
                    isPlaying = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ExoPlayerWrapper.this.onPlaybackStart();
                        }
                    });
                    // The first READY with playWhenReady starts the position-updater thread.
                    setBarUpdater();
                } else if(playWhenReady && !isPaused()){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ExoPlayerWrapper.this.onPlaybackResume();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ExoPlayerWrapper.this.onPlaybackPause();
                        }
                    });

                }
                break;
            case ExoPlayer.STATE_ENDED:
                isPlaying = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ExoPlayerWrapper.this.onPlaybackFinish();
                    }
                });
                break;

            default:
                break;
        }
    }

    @Override
    public void onPlayWhenReadyCommitted() {
    }

    @Override
    public void onPlayerError(final ExoPlaybackException error) {
        // Maps the failure to an app error on the UI thread. A lost network wins over everything;
        // otherwise an HTTP status is read from a cause message like "Response code: 404", where
        // substring(15) yields "404", giving ERROR_NETWORK_RESOURCE_DONT_EXIST. A missing cause or
        // message leaves the code at 0, which gives UNKNOWN_ERROR.
        Tracer.e("onError(): code=" + error, Tracer.TT.PLAYER);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isNetworkAvailable())
                    ExoPlayerWrapper.this.onError(ExoPlayerError.ERROR_NETWORK_UNAVAILABLE);
                else {
                    int responseCode = 0;
                    Throwable cause = error.getCause();
                    if (cause != null) {
                        String causeMessage = cause.getMessage();
                        if (causeMessage != null && causeMessage.startsWith("Response code: "))
                            responseCode = Integer.parseInt(causeMessage.substring(15));
                    }
                    switch (responseCode) {
                        case 401:
                            ExoPlayerWrapper.this.onError(ExoPlayerError.ERROR_NETWORK_SECURITY_ISSUE);
                            break;
                        case 403:
                            ExoPlayerWrapper.this.onError(ExoPlayerError.ERROR_NETWORK_SECURITY_ISSUE);
                            break;
                        case 404:
                            ExoPlayerWrapper.this.onError(ExoPlayerError.ERROR_NETWORK_RESOURCE_DONT_EXIST);
                            break;
                        default:
                            ExoPlayerWrapper.this.onError(ExoPlayerError.UNKNOWN_ERROR);
                            break;
                    }
                }
            }
        });
    }

    //------------------------------------------------------------------------------
    /** Check if there's network available */
    private boolean isNetworkAvailable() {
        // No active network at all yields null, which counts as unavailable.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }


    @Override
    public void onPlaybackResume() {
        super.onPlaybackResume();
        // Resuming near the end re-arms the finish timer and restarts the position updater, which
        // stopped when playback paused.
        checkPlaybackFinishTimer();
        setBarUpdater();
    }

    @Override
    public void onPlaybackStart() {
        // Video dimensions are unlocked while playing and locked again in onPlaybackFinish.
        surfaceContainer.unlockVideoDimensions();
        super.onPlaybackStart();
        drawer.drawPlaybackPosition(0, getDurationMillis());
    }

    @Override
    public void onPlaybackFinish() {
        // Bumping the generation ends any running position-updater loop before the final position
        // is drawn.
        barUpdaterGeneration++;
        // Calls destroy() here when a destroy request was deferred while playback was running.
        if(isSetToDestroy)
            destroy();
        surfaceContainer.lockVideoDimensions();
        drawer.drawPlaybackPosition(getDurationMillis(), getDurationMillis());
        super.onPlaybackFinish();
    }

    private void checkPlaybackFinishTimer() {
        // Starts a fallback finish when less than 2000 ms remain. For example, with a 600000 ms
        // duration at 598500 ms, 1500 ms remain, so a 2000 ms timer is scheduled. If no state
        // change cancels it by then and playback is still marked as playing, onPlaybackFinish runs
        // on the UI thread.
        if (isPlaying() && getDurationMillis() - getPositionMillis() < 2000) {
            Tracer.d("playbackFinishTimer starting...", Tracer.TT.PLAYER);
            if (playbackFinishTimer != null)
                cancelPlaybackFinishTimer();
            playbackFinishTimer = new Timer();
            playbackFinishTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isPlaying()) {
                                Tracer.d("playbackFinishTimer executing...", Tracer.TT.PLAYER);
                                ExoPlayerWrapper.this.onPlaybackFinish();
                            }
                        }
                    });
                }
            }, 2000);
        }
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, so the reference is cleared and a new
     * Timer is created on the next arm.
     */
    private void cancelPlaybackFinishTimer() {
        if (playbackFinishTimer != null) {
            playbackFinishTimer.cancel();
            playbackFinishTimer.purge();
            playbackFinishTimer = null;
        }
    }

    private void setBarUpdater(){
        // Each call claims a new generation and starts its own thread, so any older loop exits on
        // its next check.
        final int generation = ++barUpdaterGeneration;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Posts onPositionUpdate every REFRESH_RATE ms, 16 ms or about 60 times a second.
                // The loop ends once isPaused is true or a newer updater or a finish replaces it.
                while(generation == barUpdaterGeneration && !isPaused()){
                    runOnUiThread( new Runnable() {
                        @Override
                        public void run() {
                            ExoPlayerWrapper.this.onPositionUpdate();
                        }
                    });
                    try {
                        Thread.sleep(REFRESH_RATE);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // A plain background thread; it only sleeps and posts, and all UI work goes through
        // runOnUiThread.
        Thread thread = new Thread(r);
        thread.start();
    }

    /**
     * Pixel size last reported by the video renderer's onVideoSizeChanged; it is 0 until then.
     */
    public float getHeight(){
        return height;
    }

    public float getWidth(){
        return width;
    }

    public void setHeight(float height){
        this.height = height;
    }

    public void setWidth(float width){
        this.width = width;
    }

    private static final long REFRESH_RATE = 16;
    /**
     * Implements the app player contract on top of the ExoPlayer built in the constructor; all its
     * methods assume that player and surface exist.
     */
    private final IPlayerImpl playerImpl = new IPlayerImpl(){

        @Override
        public void playUrl(String url, final long position, String captionsUrl, boolean uiShowCaptions) {
            
            // Build the player
            Allocator allocator = new DefaultAllocator(BUFFER_SEGMENT_SIZE);
            // Builds an HLS pipeline: a shared allocator of 64 KiB segments, a bandwidth meter
            // feeding both the data source and the chunk source, and an HTTP data source using the
            // app-name user agent.
            final DefaultLoadControl loadControl = new DefaultLoadControl(allocator);
            final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            final PtsTimestampAdjusterProvider timestampAdjusterProvider = new PtsTimestampAdjusterProvider();

            HlsPlaylistParser parser = new HlsPlaylistParser();
            String userAgent = Util.getUserAgent(app, app.getResources().getString(R.string.app_name));
            final DefaultHttpDataSource dataSource = new DefaultHttpDataSource(userAgent, null, bandwidthMeter);

            dataSource.setRequestProperty("If-Modified-Since", TIME_PROPERTY);

            final DefaultHlsTrackSelector trackSelector = DefaultHlsTrackSelector.newDefaultInstance(app);

            // The playlist is fetched once, with callbacks on the main looper; renderers are only
            // built after it arrives.
            final ManifestFetcher<HlsPlaylist> playlistFetcher = new ManifestFetcher<HlsPlaylist>(url, dataSource, parser);

            playlistFetcher.singleLoad(app.getMainLooper(), new ManifestFetcher.ManifestCallback<HlsPlaylist>() {
                @Override
                public void onSingleManifest(HlsPlaylist manifest) {

                    HlsChunkSource chunkSource = new HlsChunkSource(true, dataSource, manifest.baseUri, manifest, trackSelector, bandwidthMeter, timestampAdjusterProvider, 3);

                    // The sample buffer is MAIN_BUFFER_SEGMENTS times BUFFER_SEGMENT_SIZE: 256 ×
                    // 65536 = 16777216 bytes, or 16 MiB.
                    HlsSampleSource sampleSource = new HlsSampleSource(chunkSource, loadControl, MAIN_BUFFER_SEGMENTS * BUFFER_SEGMENT_SIZE);
                

                    // The Handler is created inside a main-looper callback, so renderer events
                    // such as onVideoSizeChanged arrive on the main thread.
                    final MediaCodecVideoTrackRenderer video = new MediaCodecVideoTrackRenderer(app,sampleSource,MediaCodecSelector.DEFAULT,MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT,0,new Handler(),new MediaCodecVideoTrackRenderer.EventListener(){
                        @Override
                        public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e) {

                        }

                        @Override
                        public void onCryptoError(MediaCodec.CryptoException e) {

                        }
                        @Override
                        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                            // The size is stored before the UI is told, so onVideoViewSizeSet can
                            // read it through getWidth and getHeight.
                            setWidth(width);
                            setHeight(height);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ExoPlayerWrapper.this.onVideoViewSizeSet();
                                }
                            });
                        }
                        @Override
                        public void onDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {

                        }

                        @Override
                        public void onDrawnToSurface(Surface surface) {

                        }

                        @Override
                        public void onDroppedFrames(int count, long elapsedMs) {

                        }
                    }, -1);
                    TrackRenderer audio = new MediaCodecAudioTrackRenderer(sampleSource, MediaCodecSelector.DEFAULT);

                    // Seeking before prepare makes playback begin at the requested start position.
                    player.seekTo(position);
                    // The blocking send makes sure the surface is attached to the video renderer
                    // before prepare starts decoding.
                    player.blockingSendMessage(video,MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, surface);

                    player.prepare(video, audio);
                }

                @Override
                public void onSingleManifestError(IOException e) {
                    Tracer.e("onError(): code=" + e.toString(), Tracer.TT.PLAYER);
                    // The playlist IOException is wrapped and routed through onPlayerError, so it
                    // gets the same network and response-code mapping as playback errors.
                    ExoPlayerWrapper.this.onPlayerError(new ExoPlaybackException(e));
                }
            });

            // Captions load in parallel with the playlist fetch. The requested visibility is
            // stored right after, and is applied once the caption lookup completes.
            loadCaptions(captionsUrl);
            captionsShowing = uiShowCaptions;

        }

        @Override
        public void seekTo(long milliseconds) {
            // Makes the next READY state report onSeekSuccess instead of start, resume or pause.
            isSeeking = true;
            player.seekTo(milliseconds);
        }

        @Override
        public long getPositionMillis() {
            // Returns 0 while the duration is still unknown, for example before the playlist is
            // prepared. The value passes through an int cast, so it is kept only while it fits in
            // 32 bits, about 24.8 days of milliseconds.
            if (player.getDuration() == ExoPlayer.UNKNOWN_TIME)
                return 0;
            return (int) player.getCurrentPosition();
        }

        @Override
        public long getDurationMillis() {
            if (player.getDuration() == ExoPlayer.UNKNOWN_TIME)
                return 0;
            return (int) player.getDuration();
        }

        @Override
        public int getPositionSeconds() {
            // Truncates toward zero: 5999 ms gives 5.
            return (int) TimeUnit.MILLISECONDS.toSeconds(getPositionMillis());
        }

        @Override
        public int getDurationSeconds() {
            return (int) TimeUnit.MILLISECONDS.toSeconds(getDurationMillis());
        }

        @Override
        public void resume() {
            // The flag is set before playWhenReady changes, so the READY callback that follows
            // already sees the new pause state.
            isPaused = false;
            player.setPlayWhenReady(true);
        }

        @Override
        public void pause() {
            isPaused = true;
            player.setPlayWhenReady(false);
        }

        @Override
        public void stop() {
            // Stopping moves the player to IDLE, and onPlayerStateChanged turns that into a finish
            // if playback was running and not paused.
            player.stop();
        }

        @Override
        public void destroy() {
            // Release is deferred while the player is past IDLE, not ended and not paused.
            // onPlaybackFinish then carries it out.
            if(player.getPlaybackState() > ExoPlayer.STATE_IDLE && player.getPlaybackState() != ExoPlayer.STATE_ENDED && !isPaused)
                isSetToDestroy = true;
            else {
                // Immediate release: the position updater is stopped first, then the player and
                // the video surface are released.
                barUpdaterGeneration++;
                player.release();
                surface.release();
            }
        }

        @Override
        public boolean isSeeking() {
            return isSeeking;
        }

        @Override
        public boolean isPlaying() {
            return isPlaying;
        }

        @Override
        public boolean isPaused() {
            return isPaused;
        }

        @Override
        public boolean supportsCaptions() {
            // Reports no built-in caption support; captions are drawn by this class's own
            // CaptionSurface instead.
            return false;
        }

        @Override
        public void toggleCaptions() {
            updateShowCaptions(!captionsShowing, true);
        }
    };

    /**
     * Records the desired caption visibility and applies it; updateFromUserAction controls whether
     * a missing-captions toast is always shown.
     */
    public void updateShowCaptions(boolean desiredShowCaptions, boolean updateFromUserAction) {
        captionsShowing = desiredShowCaptions;
        updateShowCaptions(updateFromUserAction);
    }
    
    private void updateShowCaptions(boolean updateFromUserAction) {

        // Captions were asked for, but the lookup finished with no surface, so they are forced
        // off. The toast appears only for a user tap, or when the active playable expects
        // captions. For example, tapping CC on a title without captions shows the toast and then
        // onToggleCaptions(false).
        if (captionsShowing && captionSurface == null && captionsChecked) {
            if (updateFromUserAction || app.posture().activePlayable.get().shouldShowCaptions()) {
                Alerts.toast(app.getResources().getString(R.string.playerPane_cc_notAvailable));
            }
            captionsShowing = false;
        }

        if (captionSurface != null) {
            captionSurface.setShowing(captionsShowing);
        }
        // Update the button and check
        onToggleCaptions(captionsShowing);
    }

    private void loadCaptions(final String captionsUrl) {
        // Skips the fetch when there is no URL or a surface already exists, and marks the check as
        // done right away.
        if (captionsUrl != null && captionSurface == null) {
            app.loader().doAsync(new EpixLoaderManager.AsyncAction<CaptionRoot>() {
                public CaptionRoot doAction() throws Exception {
                    return app.stash().getCaptionRoot(captionsUrl);
                }

                public void onActionSuccess(CaptionRoot result) {
                    // The flag is set before updateShowCaptions, so its missing-captions branch
                    // can apply.
                    captionsChecked = true;
                    // Build the surface and add it to the view
                    captionSurface = new CaptionSurface(app);
                    // This wrapper is passed as the caption helper, giving the surface access
                    // through getAccessibility.
                    captionSurface.init(result, ExoPlayerWrapper.this);
                    drawer.surfaceContainer().addCaptionSurface(captionSurface);
                    updateShowCaptions(false);
                }

                public void onActionFail(Exception error) {
                    // Caption failed to load.
                    captionsChecked = true;
                    // A failed load leaves captionSurface null, so updateShowCaptions forces
                    // captions off.
                    updateShowCaptions(false);
                }

                public String toString() {
                    return "PlayerPane.loadCaptions()";
                }
            });
        } else {
            captionsChecked = true;
        }
    }
    
    private static final String EXOPLAYER_VERSION_NUMBER = "1.5.7";
    /**
     * Buffer geometry: 64 KiB allocation segments, with 256 of them forming the main sample
     * buffer.
     */
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    private static final int MAIN_BUFFER_SEGMENTS = 256;
    private static final int RENDERER_COUNT = 2;

    private boolean captionsShowing = false;
    /**
     * Becomes true once the caption lookup has finished, whether it succeeded, failed or was
     * skipped. Until then a missing surface is not treated as no captions.
     */
    private boolean captionsChecked = false;
    /**
     * Null until captions load successfully; once set, it is never rebuilt by loadCaptions.
     */
    private CaptionSurface captionSurface;

    @Override
    public CaptionsAccessibility getAccessibility() {
        // Supplies the app-wide caption accessibility settings to the CaptionSurface that uses
        // this wrapper as its helper.
        return app.captionsAccessibility;
    }

    public String getVersionNumber() {
        return EXOPLAYER_VERSION_NUMBER;
    }
}
