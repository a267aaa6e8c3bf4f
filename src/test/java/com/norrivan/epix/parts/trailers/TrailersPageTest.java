/*
 * Drives EpixActivity through Host steps from Browse to the Extras page. It checks that
 * TrailersPage plays the first extra inline, switches the same video when another extra is tapped,
 * and opens the movie in PlayerPane. Fragments are found by their FRAG_PAGE and FRAG_PLAYER tags
 * in the activity's support fragment manager.
 */
package com.norrivan.epix.parts.trailers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.VideoView;

import com.norrivan.epix.EpixActivity;
import com.norrivan.epix.EpixApp;
import com.norrivan.epix.model.Movie;
import com.norrivan.epix.parts.player.PlayerPane;
import com.norrivan.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 6: the Trailers & Extras page plays the featured extras inline and opens the movie. The VideoView is
 * Robolectric's shadow: it keeps the URI and the start/pause state but prepares nothing, so the test plays the
 * media player's part of "prepared".
 */
@RunWith(RobolectricTestRunner.class)
public class TrailersPageTest {

    @Test
    public void featuredExtrasPlayInlineAndWatchTheMovie() throws Exception {
        // The first-run flag is cleared before the activity is built. commit, unlike apply, writes
        // synchronously, so the value is in place when Host launches.
        RuntimeEnvironment.getApplication().getSharedPreferences("APP_FIRST_RUN_PREFS_KEY", 0).edit()
                .putBoolean("APP_FIRST_RUN_PREFS_VAR_KEY", false).commit();
        Host host = new Host(EpixActivity.class);
        host.step("tap=Browse");
        host.step("tap=Open menu");
        host.step("tap=Extras");
        assertTrue(fragment(host, "FRAG_PAGE") instanceof TrailersPage);
        VideoView video = Host.find(fragment(host, "FRAG_PAGE").getView(), VideoView.class).get(0);
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/media/trailer-101/index.m3u8"));
        // The page's prepared listener is what starts playback, and the isPlaying assert below
        // depends on it.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertTrue(video.isPlaying());

        host.step("tap=Sunday Dinner: Trailer");
        // The same VideoView object is checked again, so tapping another extra changes its URI
        // instead of adding a new view.
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/media/trailer-104/index.m3u8"));
        // host.screen() is the failure message, so a mismatch prints the whole rendered screen.
        // The expected text includes its two-space indentation and newlines.
        assertTrue(host.screen(), host.screen().contains("Full screen\n  Sunday Dinner: Trailer\n  [Watch movie now]"));

        host.step("tap=Watch movie now");
        assertTrue(fragment(host, "FRAG_PLAYER") instanceof PlayerPane);
        assertEquals("Sunday Dinner", ((Movie) EpixApp.instance().posture().activePlayable.get()).title);
        host.step("back");                                      // closes the player (its timers stop)
    }

    private static Fragment fragment(Host host, String tag) {
        // findFragmentByTag returns null when no fragment has the tag, and the instanceof asserts
        // then fail.
        return ((FragmentActivity) host.controller().get()).getSupportFragmentManager().findFragmentByTag(tag);
    }
}
