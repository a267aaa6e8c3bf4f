// Stand-in for ExoPlayer v1's player (com.google.android.exoplayer.ExoPlayer): decodes nothing. prepare() reads
// the duration its renderers' sample sources find, then goes PREPARING, BUFFERING, READY; the position advances
// with the clock (SystemClock.elapsedRealtime) while playWhenReady, and ENDED comes at the duration. Listener
// calls are posted to the looper of the thread that created the player.
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ExoPlayer {

    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;
    public static final long UNKNOWN_TIME = -1;

    public interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);
        void onPlayWhenReadyCommitted();
        void onPlayerError(ExoPlaybackException error);
    }

    public static final class Factory {
        private Factory() {
        }

        public static ExoPlayer newInstance(int rendererCount) {
            return new ExoPlayer(rendererCount);
        }
    }

    private final int rendererCount;
    private final Handler handler;
    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private final Runnable endCheck = new Runnable() {
        public void run() {
            checkEnded();
        }
    };
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long durationMs = UNKNOWN_TIME;
    /** position at clockBaseMs; the clock runs only while READY and playWhenReady */
    private long positionMs;
    private long clockBaseMs;
    /** bumped by stop/release/prepare so that a load finishing late is dropped */
    private int generation;

    private ExoPlayer(int rendererCount) {
        this.rendererCount = rendererCount;
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        handler = new Handler(looper);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * ExoPlayer calls onPlayerStateChanged on the calling thread before this returns, and calls
     * onPlayWhenReadyCommitted once its playback thread has applied the change; this stub posts
     * both calls to the handler, so neither has run when this returns.
     */
    public void setPlayWhenReady(final boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        positionMs = getCurrentPosition();
        clockBaseMs = SystemClock.elapsedRealtime();
        this.playWhenReady = playWhenReady;
        scheduleEndCheck();
        notifyState();
        handler.post(new Runnable() {
            public void run() {
                for (Listener listener : listeners) {
                    listener.onPlayWhenReadyCommitted();
                }
            }
        });
    }

    public void seekTo(long positionMs) {
        this.positionMs = durationMs == UNKNOWN_TIME ? Math.max(0, positionMs)
                : Math.max(0, Math.min(positionMs, durationMs));
        clockBaseMs = SystemClock.elapsedRealtime();
        if (state == STATE_READY || state == STATE_BUFFERING || state == STATE_ENDED) {
            setState(STATE_BUFFERING);
            setState(STATE_READY);
        }
    }

    /** Hands the message to the renderer on the calling thread. */
    public void blockingSendMessage(TrackRenderer target, int messageType, Object message) {
        // ExoPlayer runs this on its playback thread and blocks the caller until the message has
        // been handled; this stub has no playback thread and runs it directly.
        target.handleMessage(messageType, message);
    }

    /** Loads the duration of each renderer's source on a thread of its own, then reports the states. */
    public void prepare(final TrackRenderer... renderers) {
        if (renderers.length != rendererCount) {
            throw new IllegalArgumentException("expected " + rendererCount + " renderers, got " + renderers.length);
        }
        final int loadGeneration = ++generation;
        setState(STATE_PREPARING);
        new Thread("ExoPlayer stand-in prepare") {
            @Override
            public void run() {
                long duration = UNKNOWN_TIME;
                Exception failure = null;
                try {
                    for (TrackRenderer renderer : renderers) {
                        duration = Math.max(duration, renderer.loadDurationMs());
                    }
                } catch (Exception e) {
                    failure = e;
                }
                final long loadedDuration = duration;
                final Exception loadFailure = failure;
                handler.post(new Runnable() {
                    public void run() {
                        if (loadGeneration != generation) {
                            return;
                        }
                        if (loadFailure != null) {
                            final ExoPlaybackException error = new ExoPlaybackException(loadFailure);
                            for (Listener listener : listeners) {
                                listener.onPlayerError(error);
                            }
                            setState(STATE_IDLE);
                            return;
                        }
                        durationMs = loadedDuration;
                        if (durationMs != UNKNOWN_TIME) {
                            positionMs = Math.min(positionMs, durationMs);
                        }
                        setState(STATE_BUFFERING);
                        setState(STATE_READY);
                    }
                });
            }
        }.start();
    }

    public long getDuration() {
        return durationMs;
    }

    public long getCurrentPosition() {
        long position = positionMs;
        if (state == STATE_READY && playWhenReady) {
            position += SystemClock.elapsedRealtime() - clockBaseMs;
        }
        return durationMs == UNKNOWN_TIME ? position : Math.min(position, durationMs);
    }

    public int getPlaybackState() {
        return state;
    }

    public void stop() {
        generation++;
        if (state != STATE_IDLE) {
            setState(STATE_IDLE);
        }
    }

    public void release() {
        generation++;
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        state = STATE_IDLE;
    }

    private void setState(int newState) {
        positionMs = getCurrentPosition();
        clockBaseMs = SystemClock.elapsedRealtime();
        state = newState;
        scheduleEndCheck();
        notifyState();
    }

    private void notifyState() {
        final boolean reportedPlayWhenReady = playWhenReady;
        final int reportedState = state;
        handler.post(new Runnable() {
            public void run() {
                for (Listener listener : listeners) {
                    listener.onPlayerStateChanged(reportedPlayWhenReady, reportedState);
                }
            }
        });
    }

    private void scheduleEndCheck() {
        handler.removeCallbacks(endCheck);
        if (state == STATE_READY && playWhenReady && durationMs != UNKNOWN_TIME) {
            handler.postDelayed(endCheck, Math.max(0, durationMs - getCurrentPosition()));
        }
    }

    private void checkEnded() {
        if (state == STATE_READY && playWhenReady && getCurrentPosition() >= durationMs) {
            setState(STATE_ENDED);
        } else {
            scheduleEndCheck();
        }
    }
}
