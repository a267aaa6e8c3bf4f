/*
 * Adapts the Akamai VideoPlayerView to the EpixPlayer interface. The constructor finds the player
 * inside the given container view, configures it and registers this object for its events.
 * Playback commands then flow through the anonymous IPlayerImpl handed to setPlayerImpl, which
 * converts incoming millisecond positions to whole seconds. Player events come back through
 * onPlayerEvent and onPlayerExtendedEvent, which post the matching EpixPlayer hooks via
 * runOnUiThread. Both directions share the single videoPlayer field.
 */
package com.norrivan.epix.parts.player.epixPlayer;

import android.view.View;

import com.akamai.media.IPlayerEventsListener;
import com.akamai.media.VideoPlayerContainer;
import com.akamai.media.VideoPlayerView;
import com.norrivan.epix.EpixActivity;
import com.norrivan.epix.EpixApp;
import com.norrivan.epix.R;

import java.util.concurrent.TimeUnit;

/**
 * Abstract, so it is only instantiated through a subclass.
 */
public abstract class AkamaiPlayer extends EpixPlayer implements IPlayerEventsListener {
    /**
     * Set once in the constructor, and every IPlayerImpl method reads it at call time.
     */
    private VideoPlayerView videoPlayer;

    public AkamaiPlayer(EpixApp app, EpixActivity context, View playerContainer) {
        super();
        // Field initializers run right after super() returns, so playerImpl is already built here
        // even though it is declared further down.
        setPlayerImpl(playerImpl);

        // The container must hold a view with id video_view of type VideoPlayerContainer;
        // otherwise findViewById yields null and setMode fails, or the cast throws.
        VideoPlayerContainer videoPlayerContainer = (VideoPlayerContainer) playerContainer.findViewById(R.id.video_view);
        videoPlayerContainer.setMode(10);
        videoPlayer = videoPlayerContainer.getVideoPlayer();
        videoPlayer.setLogEnabled(false);

        videoPlayer.setLicense("YOUR_AKAMAI_LICENSE_KEY");
        // Registers this object so that onPlayerEvent and onPlayerExtendedEvent receive the
        // player's events.
        videoPlayer.setEventsListener(this);
        videoPlayer.setUseMultiThread(false);
        videoPlayer.setHLSStartingAlgorithm(1);
        videoPlayer.setNetSessionMode(0);
        videoPlayer.setVideoQuality(0);
        videoPlayer.setManualSwitching(false);
        videoPlayer.setDropFrames(true);
        videoPlayer.setDropWrongTimestampPacketsMode(1);
        videoPlayer.setAdjustTimestamps(true);

        videoPlayer.setMaxBitrate(3000000);
        videoPlayer.setAvoidAudioOnlyStreams(true);
        videoPlayer.setForceFormatChange(false);
        videoPlayer.setRebufferingMode(1);
        videoPlayer.setUseBufferingWhenStarting(false);
        videoPlayer.setDisableDynamicAudioFeature(true);
    }

    /**
     * Forwards EpixPlayer's playback commands to videoPlayer; positions arrive as milliseconds and
     * are truncated to whole seconds before reaching the player.
     */
    private IPlayerImpl playerImpl = new IPlayerImpl() {
        @Override
        public void playUrl(String videoUrl, long startPositionMillis, String captionsUrl, boolean showCaptions) {
            // Truncates toward zero, for example 90,999 ms starts at 90 s. captionsUrl and
            // showCaptions are ignored because captions are unsupported.
            final int secondsPosition = (int) TimeUnit.MILLISECONDS.toSeconds(startPositionMillis);
            videoPlayer.playUrl(videoUrl, secondsPosition);
        }

        @Override
        public void seekTo(long position) {
            // Uses the same truncation as playUrl, so 1,500 ms seeks to second 1.
            int secondsPosition = (int) TimeUnit.MILLISECONDS.toSeconds(position);
            videoPlayer.seek(secondsPosition, 0);
        }

        @Override
        public int getPositionSeconds() {
            return videoPlayer.getTimePosition();
        }

        @Override
        public long getPositionMillis() {
            // Unlike getDurationMillis, this reads the player's millisecond clock directly instead
            // of scaling a seconds value.
            return videoPlayer.getTimePositionMS();
        }

        @Override
        public int getDurationSeconds() {
            return videoPlayer.getDuration();
        }

        @Override
        public long getDurationMillis() {
            // Built from the whole-second duration, so it only has second precision: 125 s gives
            // 125,000 ms.
            return TimeUnit.SECONDS.toMillis(getDurationSeconds());
        }

        @Override
        public void resume() {
            videoPlayer.resume();
        }

        @Override
        public void pause() {
            videoPlayer.pause();
        }

        @Override
        public void stop() {
            videoPlayer.stop();
        }

        @Override
        public void destroy() {
            videoPlayer.onDestroy();
        }

        @Override
        public boolean supportsCaptions() {
            // Reported as false to match the empty toggleCaptions and the caption arguments that
            // playUrl ignores.
            return false;
        }

        @Override
        public void toggleCaptions() {
        }

        @Override
        public boolean isSeeking() {
            return videoPlayer.isSeeking();
        }

        @Override
        public boolean isPlaying() {
            return videoPlayer.isPlaying();
        }

        @Override
        public boolean isPaused() {
            return videoPlayer.isPaused();
        }
    };

    @Override
    public boolean onPlayerEvent(int playerEvent) {
        // Each recognized code is posted to the matching EpixPlayer hook via runOnUiThread. Codes
        // without a case, such as 6, 7 or 9, are dropped, and the method returns true either way.
        switch (playerEvent) {
            case 0:
                runOnUiThread(new Runnable() {
                    public void run() {
                        onPositionUpdate();
                    }
                });
                break;

            case 1:
                runOnUiThread(new Runnable() {
                    public void run() {
                        onPlaybackFinish();
                    }
                });
                break;

            case 2:
                runOnUiThread(new Runnable() {
                    public void run() {
                        onPlaybackStart();
                    }
                });
                break;

            case 3:
                runOnUiThread(new Runnable() {
                    public void run() {
                        // getLastErrorCode is called when the Runnable runs on the UI thread, not
                        // when the event arrives, so it reports the error code held at that later
                        // moment.
                        onError(videoPlayer.getLastErrorCode());
                    }
                });
                break;

            case 4:
                runOnUiThread(new Runnable() {
                    public void run() {
                        onBufferingStart();
                    }
                });
                break;

            case 5:
                runOnUiThread(new Runnable() {
                    public void run() {
                        onBufferingEnd();
                    }
                });
                break;

            case 8:
                runOnUiThread(new Runnable() {
                    public void run() {
                        onPlayerLoading();
                    }
                });
                break;

            case 12:
                runOnUiThread(new Runnable() {
                    public void run() {
                        onVideoViewSizeSet();
                    }
                });
                break;

            case 15:
                runOnUiThread(new Runnable() {
                    public void run() {
                        onPlaybackPause();
                    }
                });
                break;

            case 14:
                runOnUiThread(new Runnable() {
                    public void run() {
                        onPlaybackResume();
                    }
                });
                break;
        }

        return true;
    }

    @Override
    public boolean onPlayerExtendedEvent(int extendedEventValue, int info1, int info2) {
        // Like onPlayerEvent, this posts onSeekSuccess through runOnUiThread. It always
        // returns false.
        switch (extendedEventValue) {
            // seek processed
            case 10:
                runOnUiThread(new Runnable() {
                    public void run() {
                        onSeekSuccess();
                    }
                });
                break;
        }

        return false;
    }
}
