/*
 * Robolectric tests of guest playback, driven through a Host that takes step strings (a uri to
 * open, a label to tap, back, wait), advances time with settle(ms) and renders the screen as text;
 * views are found by class and fragments by tag. The first test plays two prerolls and an
 * 88-minute movie, checks that the saved playhead lies between 5 s and the current position,
 * closes the player and resumes from it with no prerolls. The second opens a series episode and
 * drags the seek bar to its end so the end card counts down to the next episode, which then goes
 * full screen.
 */
package com.norrivan.epix.parts.player;

import static org.junit.Assert.*;

import android.content.res.Configuration;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import com.norrivan.epix.EpixActivity;
import com.norrivan.epix.EpixApp;
import com.norrivan.epix.model.Movie;
import com.norrivan.epix.parts.media.core.MediaTemplate;
import com.norrivan.epix.parts.player.epixPlayer.players.ExoPlayerWrapper;
import com.norrivan.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 7: playback of a free title by a guest, against the stand-in server and the ExoPlayer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    @Test
    public void prerollsThenMovieWithCaptionsSavesPlayheadClosesAndResumes() throws Exception {
        // start() marks the first run as done and opens Browse, so the page under test is the
        // first screen.
        Host host = start();
        host.step("uri=epix://movie/104");
        host.step("tap=Play");
        ExoPlayerWrapper player = player(host);
        assertEquals(15, player.getDurationSeconds());          // the first preroll
        // Advancing 15000 ms runs the 15-second preroll to its end, so the player has moved on to
        // the next item.
        host.settle(15000);
        assertEquals(20, player.getDurationSeconds());          // the second
        host.settle(20000);
        assertEquals(88 * 60, player.getDurationSeconds());     // the movie, with its TTML captions
        host.settle(40000);                                     // the position is saved every 7 s (of the wall clock)
        assertEquals(1, Host.find(fragment(host, "FRAG_PLAYER").getView(), CaptionSurface.class).size());
        assertFalse(Host.find(fragment(host, "FRAG_PLAYER").getView(), PlayerSurfaceContainer.class).get(0).locked); // sized to the video
        int saved = EpixApp.instance().stash().getMoviePosition(EpixApp.instance().posture().activePlayable.get());
        // The saved position belongs to the active playable; it must be at least 5 s and never
        // ahead of the playhead that is still running.
        assertTrue(saved + " of " + player.getPositionSeconds(), saved >= 5 && saved <= player.getPositionSeconds());

        host.step("back");
        // Gives the close time to finish, so the lookup by tag then finds no player fragment.
        host.step("wait=2");
        assertNull(fragment(host, "FRAG_PLAYER"));

        // Opening movie 101 and then 104 again shows 104's page anew before Play is tapped.
        host.step("uri=epix://movie/101");
        host.step("uri=epix://movie/104");
        host.step("tap=Play");
        // A saved position makes Play offer to resume rather than start the movie.
        assertTrue(host.screen(), host.screen().contains("Resume playback"));
        host.step("tap=Resume");
        player = player(host);
        assertEquals(88 * 60, player.getDurationSeconds());     // no prerolls after the start
        assertTrue(player.getPositionSeconds() >= saved);
        host.step("back");
    }

    /** Near its end an episode shows the end card, which counts down to the next episode. */
    @Test
    public void episodeEndCardPlaysTheNextEpisode() throws Exception {
        Host host = start();
        // Tile index 2 on the Browse page is the series.
        Host.find(fragment(host, "FRAG_PAGE").getView(), MediaTemplate.class).get(2).performClick();   // the series tile
        host.settle(3000);
        host.step("tap=On Air");
        host.step("tap=Play");
        host.settle(36000);                                     // the prerolls
        assertEquals(44 * 60, player(host).getDurationSeconds());
        PlayerSeekBar bar = Host.find(fragment(host, "FRAG_PLAYER").getView(), PlayerSeekBar.class).get(0);
        // Aims at 99.5% of the track inside the padding, e.g. width 1000 with 20 px each side
        // gives 20 + 960 × 0.995 = 975.2.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.995f;
        long t = SystemClock.uptimeMillis();
        // Down 30 px short of x, then a move and up at x, so the bar sees a drag that ends near
        // the episode's end.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - 30, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 5, 0));
        host.settle(3000);
        assertTrue(host.screen(), host.screen().contains("Up next"));
        // After the end card's countdown the next episode, "Dead Air", becomes the active
        // playable.
        host.settle(20000);
        assertEquals("Dead Air", ((Movie) EpixApp.instance().posture().activePlayable.get()).title);
        assertTrue(fragment(host, "FRAG_PLAYER") instanceof PlayerPane);
        host.step("tap=Full screen");                           // the player asks for landscape
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, host.controller().get().getResources().getConfiguration().orientation);
        assertTrue(EpixApp.instance().posture().isFullscreen.get());
        host.step("back");                                      // closed, its timers stop: none runs into the next test
        assertNull(fragment(host, "FRAG_PLAYER"));
    }

    private static Host start() throws Exception {
        // Marks the first run as done, so the app skips its first-run flow.
        RuntimeEnvironment.getApplication().getSharedPreferences("APP_FIRST_RUN_PREFS_KEY", 0).edit()
                .putBoolean("APP_FIRST_RUN_PREFS_VAR_KEY", false).commit();
        Host host = new Host(EpixActivity.class);
        host.step("tap=Browse");
        return host;
    }

    private static ExoPlayerWrapper player(Host host) {
        // The PlayerSurfaceContainer inside the player fragment holds the ExoPlayerWrapper under
        // test.
        return Host.find(fragment(host, "FRAG_PLAYER").getView(), PlayerSurfaceContainer.class).get(0).getPlayer();
    }

    private static Fragment fragment(Host host, String tag) {
        // Returns null when no fragment has that tag, which the tests check after the player is
        // closed.
        return ((FragmentActivity) host.controller().get()).getSupportFragmentManager().findFragmentByTag(tag);
    }
}
