/*
 * Drives the whole EpixActivity through Host, which taps visible labels, opens deep-link URIs and
 * dumps the screen as indented text. The single test goes from Browse into a series, changes
 * season with the spinner, and opens an episode. It then jumps to a movie by URI, visits the Cast
 * and Stills tabs, and opens and closes the stills pager. Each step relies on the fragment that
 * the step before it left under the FRAG_PAGE tag.
 */
package com.norrivan.epix.parts.detail;

import static org.junit.Assert.*;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import com.norrivan.epix.EpixActivity;
import com.norrivan.epix.EpixApp;
import com.norrivan.epix.model.EpisodePointer;
import com.norrivan.epix.parts.media.StillsPane;
import com.norrivan.epix.parts.media.core.MediaTemplate;
import com.norrivan.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 5: series details (seasons, episodes), a title's details (tabs, ratings) and its stills. */
@RunWith(RobolectricTestRunner.class)
public class DetailPaneTest {

    @Test
    public void seriesSeasonsEpisodesThenMovieTabsAndStills() throws Exception {
        // Written before the activity is created, so the launch finds the first run already done.
        RuntimeEnvironment.getApplication().getSharedPreferences("APP_FIRST_RUN_PREFS_KEY", 0).edit()
                .putBoolean("APP_FIRST_RUN_PREFS_VAR_KEY", false).commit();
        Host host = new Host(EpixActivity.class);
        host.step("tap=Browse");
        Host.find(fragment(host, "FRAG_PAGE").getView(), MediaTemplate.class).get(2).performClick();   // the series tile
        // The series details load asynchronously, so the host settles before the fragment type is
        // checked.
        host.settle(3000);
        assertTrue(fragment(host, "FRAG_PAGE") instanceof SeriesDetailPane);
        // The dump puts each field on its own line, indented by two spaces, so fixture text is
        // matched with its newlines.
        assertTrue(host.screen(), host.screen().contains("Station Eleven Road\n  2019-2020\n"));
        assertTrue(host.screen().contains("Season 1\n  On Air\n  Dead Air\n  Call-In\n"));
        // Index 1 is the second season; a spinner choice is not a label tap, so it is set on the
        // view.
        Host.find(fragment(host, "FRAG_PAGE").getView(), Spinner.class).get(0).setSelection(1);
        host.settle(1000);
        assertTrue(host.screen(), host.screen().contains("Season 2\n  New Frequency\n"));
        host.step("tap=New Frequency");
        // Tapping an episode makes it the posture's active media item.
        assertTrue(EpixApp.instance().posture().activeMediaItem.get() instanceof EpisodePointer);
        assertTrue(host.screen(), host.screen().contains("New Frequency\n  2019\n  TV-14\n  46 min\n"));

        host.step("uri=epix://movie/101");
        assertTrue(fragment(host, "FRAG_PAGE") instanceof DetailPane);
        assertTrue(host.screen(), host.screen().contains("Harbor Lights\n  2012\n  PG-13\n  104 min\n  76%\n  82%\n  Drama\n"));
        host.step("tap=Cast");
        assertTrue(host.screen().contains("Lena Ortiz\n  Ada Marsh\n"));
        host.step("tap=Stills");
        View grid = Host.find(fragment(host, "FRAG_PAGE").getView(), ImageExtraGrid.class).get(0);
        Host.find(grid, ImageView.class).get(1).performClick();                                      // the second still
        host.settle(3000);
        Fragment stills = fragment(host, "FRAG_STILL_PAGE");
        assertTrue(stills instanceof StillsPane);
        ViewPager pager = Host.find(stills.getView(), ViewPager.class).get(0);
        // The pager holds both stills and opens at index 1, the one clicked.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        host.step("back");
        assertNull(fragment(host, "FRAG_STILL_PAGE"));
    }

    /**
     * Looks a fragment up by tag in the hosted activity's support fragment manager; null when no
     * fragment holds that tag.
     */
    private static Fragment fragment(Host host, String tag) {
        return ((FragmentActivity) host.controller().get()).getSupportFragmentManager().findFragmentByTag(tag);
    }
}
