/*
 * Builds a playlist of the movie's preroll files that exist on disk, followed by the movie file,
 * and plays it item by item on a NativePlayer; the listener's onPlaybackFinish advances it.
 * onResume either restores the player's saved state or starts over. onPause records the movie
 * position in static fields, so a page rebuilt after rotation skips the prerolls and resumes
 * there. When the last item finishes, the posture is rolled back. onDestroy restores orientation
 * and fullscreen unless an OVX page is still active.
 */
package com.norrivan.epix.parts.media;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norrivan.epix.AppboyManager;
import com.norrivan.epix.R;
import com.norrivan.epix.core.loading.PendingStash;
import com.norrivan.epix.core.ui.EpixFragment;
import com.norrivan.epix.model.DownloadMediaItem;
import com.norrivan.epix.model.MovieArgs;
import com.norrivan.epix.parts.downloads.DownloadPreferences;
import com.norrivan.epix.parts.menu.core.PagePointer;
import com.norrivan.epix.parts.player.OVXPlayerContainer;
import com.norrivan.epix.parts.player.epixPlayer.EpixPlayerDrawer;
import com.norrivan.epix.parts.player.epixPlayer.IPlayerListener;
import com.norrivan.epix.parts.player.epixPlayer.players.NativePlayer;
import com.norrivan.epix.parts.player.epixPlayer.players.ovx.OvxFileUtils;
import com.norrivan.epix.support.LayoutUtils;
import com.norrivan.epix.support.NetworkUtils;
import com.norrivan.epix.support.Tracer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Offline playback of the posture's activeDownloadMovie: its downloaded prerolls, then the movie
 * with its caption file. Nothing plays without the offline licence (key set id) stored for it.
 */
public class OVXPage extends EpixFragment {

    /**
     * The page is rebuilt on rotation; the movie goes on from where the last page left it.
     */
    private static String resumeMovieId;
    /**
     * Position in the movie when the page last paused; it only counts while resumeMovieId matches.
     */
    private static long resumeMillis;

    private RelativeLayout rootView;
    private OVXPlayerContainer playerContainer;
    private NativePlayer player;
    private DownloadMediaItem movie;
    /**
     * Prerolls come first and the movie is always last; playIndex points into this list.
     */
    private List<File> playlist = new ArrayList<>();
    private int playIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (RelativeLayout) inflater.inflate(R.layout.ovx_page, container, false);
        playerContainer = (OVXPlayerContainer) rootView.findViewById(R.id.surface_container);
        player = playerContainer.getPlayer();
        player.setEventListener(playerListener);
        player.initViews(new EpixPlayerDrawer(rootView));
        // May be null, which startPlayback treats as nothing to play.
        movie = (DownloadMediaItem) app.posture().activeDownloadMovie.get();
        orientLayout();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the player has a saved state, it is restored instead of rebuilding the playlist.
        if (player.hasPlayState()) {
            player.loadPlayState();
        } else {
            startPlayback();
        }
    }

    @Override
    public void onPause() {
        // Only a movie position is remembered; pausing during a preroll leaves the resume point as
        // it was.
        if (isPlayingMovie()) {
            resumeMovieId = movie.id;
            resumeMillis = player.getPositionMillis();
        }
        player.savePlayState();
        if (player.isPlaying()) {
            player.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        player.destroy();
        // Still the OVX page after a rotation; otherwise give back the orientation.
        if (!app.posture().hasActivePageOfType(PagePointer.PageType.OVX)) {
            // Clearing the id means the next page for this movie starts from its prerolls.
            resumeMovieId = null;
            app.setFullscreen(false);
            LayoutUtils.useSensorOrientation(context);
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientLayout();
    }

    private void startPlayback() {
        if (movie == null) {
            return;
        }
        if (OvxFileUtils.readKeySetId(context, movie.id, new DownloadPreferences(app.posture())) == null) {
            Tracer.w("OVXPage: no offline licence for " + movie.id, Tracer.TT.DOWNLOADING);
            setErrorText(getString(R.string.ovxPage_noLicense));
            return;
        }
        playlist.clear();
        for (File preroll : movie.getPrerollFiles()) {
            // Prerolls missing on disk are dropped; the movie file is added without such a check.
            if (preroll.exists()) {
                playlist.add(preroll);
            }
        }
        playlist.add(movie.getMovieFile());

        // Example: with two prerolls, one of them missing, the playlist is [preroll, movie]. A
        // resumed movie starts at index 1 at resumeMillis and is not logged again; a new one
        // starts at index 0 from zero.
        if (movie.id.equals(resumeMovieId)) {
            playIndex = playlist.size() - 1;
            play(resumeMillis);
        } else {
            playIndex = 0;
            logDownloadPlayed();
            play(0);
        }
    }

    private void play(long startMillis) {
        String captionsPath = null;
        // Captions only go with the movie, and only when its asset names a caption path.
        if (isPlayingMovie() && movie.getOVXAsset() != null && movie.getOVXAsset().getCaptionPath() != null) {
            captionsPath = movie.getCaptionFile().getPath();
        }
        player.playUrl(playlist.get(playIndex).getPath(), startMillis, captionsPath, app.posture().showCaptions.get());
    }

    private boolean isPlayingMovie() {
        // True only on the last playlist item, which is always the movie once the playlist is
        // built.
        return movie != null && !playlist.isEmpty() && playIndex == playlist.size() - 1;
    }

    /**
     * Logged now when online; offline it waits in the PendingStash for the next sync.
     */
    private void logDownloadPlayed() {
        MovieArgs args = new MovieArgs(movie.title, movie.id, movie.genres, movie.rating, String.valueOf(movie.minutes()));
        try {
            if (NetworkUtils.isConnected(context)) {
                AppboyManager.instance().logDownloadPlayEvent(args);
            } else {
                PendingStash.storeDownloadPlayed(context, args);
            }
        } catch (Exception e) {
            Tracer.w(e, Tracer.TT.APPBOY);
        }
    }

    /**
     * Landscape is fullscreen.
     */
    private void orientLayout() {
        boolean isPortrait = LayoutUtils.isPortrait(context);
        player.orientLayout(isPortrait, !isPortrait);
        playerContainer.orientLayout(isPortrait, !isPortrait);
    }

    @Override
    protected RelativeLayout getErrorTextParent() {
        return rootView;
    }

    private IPlayerListener playerListener = new IPlayerListener() {
        public void onPlayerLoading() {}
        public void onBufferingStart() {}
        public void onBufferingEnd() {}
        public void onPlaybackStart() {}

        public void onPlaybackFinish() {
            // Advances to the next item from position zero. After the movie, it leaves by rolling
            // back the posture, but only while the fragment is resumed.
            if (playIndex < playlist.size() - 1) {
                playIndex++;
                play(0);
            } else if (isResumed()) {
                // Cleared so that a later visit plays the prerolls again.
                resumeMovieId = null;
                app.posture().rollback(context);
            }
        }

        public void onPlaybackResume() {}
        public void onPlaybackPause() {}
        public void onSeekSuccess() {}
        public void onPositionUpdate() {}

        public void onVideoViewSizeSet() {
            // A new video size needs the container laid out again.
            playerContainer.requestLayout();
        }

        public void onError(int error) {
            setErrorText(getString(R.string.error_player_paragraph, String.valueOf(error)));
        }

        public void onRootViewTouch() {}
        public void onRewind(long position) {}

        public void onStartScrub() {
            app.posture().clearFocus();
        }

        public void onStopScrub(long position) {}

        // Fullscreen forces landscape, and onConfigurationChanged then calls orientLayout, which
        // makes landscape fullscreen.
        public void onFullscreen() {
            LayoutUtils.forceLandscape(context);
        }

        public void onNoFullscreen() {
            LayoutUtils.useSensorOrientation(context);
        }

        @Override public void onToggleCaptions(boolean showingCaptions) {}
    };
}
