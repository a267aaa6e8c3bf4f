/*
 * Fragment acting as a remote control for a cast session, with poster, title, device name,
 * position and duration, seek bar, play/pause, 30-second rewind and a captions toggle. While
 * resumed it forces portrait, hides the detail pane, and polls every second through a Handler that
 * reposts syncRunnable; onPause removes it. Each poll runs doSync, which reads the active cast
 * playable from the posture and the playback status from the cast manager. It then redraws
 * metadata, progress, button states and the loading modal. The seek bar counts seconds while cast
 * calls use milliseconds, and a posture watcher also pushes the starting position when it changes.
 */
package com.norrivan.epix.parts.player.cast;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norrivan.epix.R;
import com.norrivan.epix.core.posture.Posture;
import com.norrivan.epix.core.posture.PostureWatcher;
import com.norrivan.epix.core.ui.EpixFragment;
import com.norrivan.epix.model.IPlayable;
import com.norrivan.epix.parts.detail.SliderModel;
import com.norrivan.epix.support.LayoutUtils;
import com.norrivan.epix.support.Tracer;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.utils.Utils;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class CastRemote extends EpixFragment {

    /**
     * One second, or 1000 ms, between polls.
     */
    private static final int REFRESH_INTERVAL_MS = (int) TimeUnit.SECONDS.toMillis(1);
    private RelativeLayout rootView;
    private TextView castDeviceName;
    private ImageView poster;
    private TextView title;
    private ImageView playPauseButton;
    private ImageView rewind30Button;
    private ImageView ccButton;
    private TextView streamPositionTextView;
    private TextView streamDurationTextView;
    private SeekBar seekBar;
    private boolean isUserSeeking = false;
    private IPlayable currentPlayable = null;
    private RelativeLayout loadingModal;
    /**
     * Forces doSync to redraw title and poster even when the active playable has not changed, for
     * example after resume or after the info was cleared.
     */
    private boolean pendingMetadataUpdate = false;

    private VideoCastManager castManager() {
        return app.castManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Tracer.v("CastRemote.onCreate()", Tracer.TT.CAST, Tracer.TT.CAST_REMOTE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = (RelativeLayout) inflater.inflate(R.layout.cast_remote, container, false);

        poster = (ImageView) rootView.findViewById(R.id.cast_poster);
        title = (TextView) rootView.findViewById(R.id.media_title);
        castDeviceName = (TextView) rootView.findViewById(R.id.media_artist);
        playPauseButton = (ImageView) rootView.findViewById(R.id.pause_play);
        rewind30Button = (ImageView) rootView.findViewById(R.id.rewind30);
        ccButton = (ImageView) rootView.findViewById(R.id.cc);
        streamPositionTextView = (TextView) rootView.findViewById(R.id.stream_position);
        streamDurationTextView = (TextView) rootView.findViewById(R.id.stream_duration);
        seekBar = (SeekBar) rootView.findViewById(R.id.seek_bar);
        loadingModal = (RelativeLayout) rootView.findViewById(R.id.modal);

        // listeners
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cast calls can throw when the session drops, so each control checks for a cast
                // manager and logs failures instead of letting them propagate.
                if (null != castManager()) {
                    Tracer.v("playpauseButton.onClick()", Tracer.TT.CAST);
                    try {
                        castManager().togglePlayback();
                    } catch (Exception e) {
                        Tracer.w(e, Tracer.TT.CAST, Tracer.TT.CAST_REMOTE);
                    }
                }
            }
        });

        rewind30Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != castManager()) {
                    try {
                        // The result is clamped at zero: at 95000 ms it seeks to 65000, and at
                        // 12000 ms it seeks to 0 rather than to -18000.
                        int seekPos = Math.max((int) (castManager().getCurrentMediaPosition() - TimeUnit.SECONDS.toMillis(30)), 0);
                        castManager().seek(seekPos);
                    } catch (Exception e) {
                        Tracer.w(e, Tracer.TT.CAST, Tracer.TT.CAST_REMOTE);
                    }
                }
            }
        });

        // Posting defers the measurement until after layout. Fixing the width to the width of
        // "00:00:00" keeps the label from resizing as digits change.
        streamPositionTextView.post(new Runnable() {
            @Override
            public void run() {
                if (isVisible()) {
                    streamPositionTextView.setWidth((int) streamPositionTextView.getPaint().measureText("00:00:00"));
                }
            }
        });

        streamDurationTextView.post(new Runnable() {
            @Override
            public void run() {
                if (isVisible()) {
                    streamDurationTextView.setWidth((int) streamDurationTextView.getPaint().measureText("00:00:00"));
                }
            }
        });

        ccButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only asks the router to toggle; the icon is updated by the next doSync from the
                // router's active track ids.
                app.castRouter().toggleTracks();
            }
        });

        // initial state
        playPauseButton.setImageResource(R.drawable.cast_pause);
        playPauseButton.setEnabled(false);
        rewind30Button.setImageResource(R.drawable.cast_rewind30_on);
        rewind30Button.setEnabled(false);
        ccButton.setImageResource(R.drawable.cast_cc_off);
        ccButton.setEnabled(false);
        seekBar.setEnabled(false);

        // prepare the seekbar
        setupSeekBarListener();

        // prepare device name
        drawCastDeviceName();

        return rootView;
    }

    @Override
    public void onResume() {
        Tracer.v("CastRemote.onResume()", Tracer.TT.CAST, Tracer.TT.CAST_REMOTE);
        super.onResume();
        // Registered here and removed in onPause, so the watcher only draws while the fragment is
        // resumed.
        app.posture().watch(postureWatcher);

        if (app.hasActiveActivity()) {
            LayoutUtils.forcePortrait(app.activeActivity());
        }

        app.detailPaneSlider().setLowestState(SliderModel.SlideState.HIDDEN);
        app.detailPaneSlider().hide();

        app.castRouter().updateActiveTrackIds(); // so doSync() can detect the cc icon state properly.
        // Marks the metadata stale and shows the modal until a sync sees playback. The first sync
        // runs one interval later, not immediately.
        pendingMetadataUpdate = true;
        drawLoading();
        startSyncTimer();
    }

    @Override
    public void onPause() {
        Tracer.v("CastRemote.onPause()", Tracer.TT.CAST, Tracer.TT.CAST_REMOTE);
        app.posture().unwatch(postureWatcher);
        // Removing the pending runnable stops the self-reposting loop, so no sync touches the
        // views while paused.
        stopSyncTimer();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Tracer.v("CastRemote.onDestroy()", Tracer.TT.CAST, Tracer.TT.CAST_REMOTE);

        if (app.hasActiveActivity()) {
            // Undoes the forced portrait set in onResume.
            LayoutUtils.useSensorOrientation(app.activeActivity());
        }

        super.onDestroy();
    }

    /**
     * A Handler built with no arguments posts to the looper of the thread that constructs the
     * fragment.
     */
    private Handler handler = new Handler();
    private Runnable syncRunnable = new Runnable() {
        @Override
        public void run() {
            doSync();
            // Reposting after each sync forms the loop, and each delay is counted from the end of
            // the previous doSync.
            startSyncTimer();
        }
    };

    private void startSyncTimer() {
        handler.postDelayed(syncRunnable, REFRESH_INTERVAL_MS);
    }

    private void stopSyncTimer() {
        handler.removeCallbacks(syncRunnable);
    }


    private void doSync() {
        if (null != castManager()) {

            final IPlayable activeCastPlayable = app.posture().activeCastPlayable.get();

            // With no active cast playable the screen shows loading with cleared info, and
            // drawClearedMediaInfo marks metadata as pending again.
            if (null == activeCastPlayable) {
                currentPlayable = null;
                drawLoading();
                drawClearedMediaInfo();

            } else {
                if (pendingMetadataUpdate || !activeCastPlayable.equals(currentPlayable)) {
                    pendingMetadataUpdate = false;
                    currentPlayable = activeCastPlayable;
                    drawMetadata();
                }

                try {
                    final int status = castManager().getPlaybackStatus();
                    // Playing or paused enables play/pause; buffering additionally enables only
                    // rewind and seeking.
                    final boolean isPlayOrPause = (status == MediaStatus.PLAYER_STATE_PLAYING
                            || status == MediaStatus.PLAYER_STATE_PAUSED);
                    final boolean isBuffering = status == MediaStatus.PLAYER_STATE_BUFFERING;
                    final boolean isDoingLoadMedia = app.posture().isDoingCastLoadMedia.get();

                    // The position is not drawn during a media load or in other states such as
                    // idle.
                    if (!isDoingLoadMedia && (isPlayOrPause || isBuffering)) {
                        drawPlaybackPosition(castManager().getCurrentMediaPosition(), castManager().getMediaDuration());
                    }

                    // Other states, such as buffering, keep whichever play/pause icon was last
                    // shown.
                    if (status == MediaStatus.PLAYER_STATE_PAUSED) {
                        playPauseButton.setImageResource(R.drawable.cast_play);
                    } else if (status == MediaStatus.PLAYER_STATE_PLAYING) {
                        playPauseButton.setImageResource(R.drawable.cast_pause);
                    }

                    playPauseButton.setEnabled(!isDoingLoadMedia && isPlayOrPause);
                    rewind30Button.setEnabled(!isDoingLoadMedia && (isPlayOrPause || isBuffering));
                    seekBar.setEnabled(!isDoingLoadMedia && (isPlayOrPause || isBuffering));

                    // captions
                    MediaInfo remoteMediaInfo = castManager().getRemoteMediaInformation();
                    List<MediaTrack> castMediaTracks = null == remoteMediaInfo ? null : remoteMediaInfo.getMediaTracks();
                    long[] castActiveTrackIds = app.castRouter().getActiveTrackIds();

                    // The button is disabled when there are no tracks, the active ids are unknown
                    // (null), or a load is running. When tracks exist, an empty id array shows
                    // captions off but still allows toggling.
                    if (null == castMediaTracks || 0 == castMediaTracks.size() || null == castActiveTrackIds || isDoingLoadMedia) {
                        ccButton.setImageResource(R.drawable.cast_cc_off);
                        ccButton.setEnabled(false);

                    } else {
                        ccButton.setEnabled(true);
                        ccButton.setImageResource(0 == castActiveTrackIds.length ? R.drawable.cast_cc_off : R.drawable.cast_cc_on);
                    }

                    // Buffering keeps the modal up; only plain playing or paused with no load
                    // hides it.
                    if (isPlayOrPause && !isDoingLoadMedia) {
                        unDrawLoading();
                    } else {
                        drawLoading();
                    }


                } catch (Exception e) {
                    // Any failure in the cast calls leaves the modal shown and logs just the
                    // exception's class name.
                    Tracer.w(e.getClass().getSimpleName(), Tracer.TT.CAST, Tracer.TT.CAST_REMOTE);
                    drawLoading();
                }
            }
        }
    }

    private void drawLoading() {
        loadingModal.setVisibility(View.VISIBLE);
    }

    private void unDrawLoading() {
        // INVISIBLE rather than GONE keeps the modal's layout space.
        loadingModal.setVisibility(View.INVISIBLE);
    }


    private void setupSeekBarListener() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (null != castManager()) {
                    isUserSeeking = false;
                    // The secondary progress marks where the drag began; it is cleared on release.
                    seekBar.setSecondaryProgress(0);
                    try {
                        // Progress is in seconds, so progress 90 seeks to 90000 ms.
                        castManager().seek((int) TimeUnit.SECONDS.toMillis(seekBar.getProgress()));
                    } catch (Exception e) {
                        Tracer.w(e, Tracer.TT.CAST, Tracer.TT.CAST_REMOTE);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isUserSeeking = true;
                seekBar.setSecondaryProgress(seekBar.getProgress());
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and for programmatic setProgress alike, so the label always
                // matches the bar.
                streamPositionTextView.setText(Utils.formatMillis((int) TimeUnit.SECONDS.toMillis(progress)));
            }
        });
    }

    private PostureWatcher postureWatcher = new PostureWatcher() {
        @Override
        protected void invoke(Posture posture) {
            if (posture.startingPlaybackStartMillis.isDirty()) {
                // Assumes activePlayable is set whenever the starting position is dirty, since its
                // duration is read without a null check.
                drawPlaybackPosition(posture.startingPlaybackStartMillis.get(), posture.activePlayable.get().getDurationMillis());
            }
        }
    };

    private void drawPlaybackPosition(long positionMillis, long durationMillis) {

        // -- duration
        if (0 == durationMillis) {
            streamDurationTextView.setText("");
            seekBar.setMax(0);
        } else if (durationMillis > 0) {
            streamDurationTextView.setText(Utils.formatMillis((int) durationMillis));
            if (!isUserSeeking) {
                seekBar.setMax((int) TimeUnit.MILLISECONDS.toSeconds(durationMillis));
            }
        }

        // -- scrubber
        if (!isUserSeeking) {
            // Negative positions are ignored, and toSeconds truncates: 125500 ms sets progress
            // 125. A drag in progress is never overwritten.
            if (positionMillis == 0) {
                seekBar.setProgress(0);
            } else if (positionMillis > 0) {
                seekBar.setProgress((int) TimeUnit.MILLISECONDS.toSeconds(positionMillis));
            }
        }
    }

    private void drawCastDeviceName() {
        if (null != castManager() && null != castManager().getDeviceName()) {
            // The device name is inserted into a formatted string resource; without a manager or
            // name the label is emptied.
            castDeviceName.setText(getString(R.string.casting_to_device, castManager().getDeviceName()));
        } else {
            castDeviceName.setText("");
        }
    }

    private void drawMetadata() {

        Tracer.d("drawMovieInfo(): currentPlayable=" + currentPlayable, Tracer.TT.CAST, Tracer.TT.CAST_REMOTE);

        if (null == currentPlayable) {
            drawClearedMediaInfo();

        } else {
            title.setText(currentPlayable.getTitle());
            app.imageLoader().setImage(poster, currentPlayable.getMediaItemPointer().posterChromecast);
        }
    }

    private void drawClearedMediaInfo() {
        // Setting the flag here makes the next sync with an active playable redraw its info even
        // if it equals the previous one.
        pendingMetadataUpdate = true;
        title.setText("");
        app.imageLoader().cleanImageView(poster);
    }
}
