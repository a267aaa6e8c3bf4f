/*
 * Walks one guest session and then a signed-in one through a Host. It checks which items the
 * drawer and the action bar show, and which page type the posture holds after each back step. Play
 * appears only on a movie's page, and back from a movie or a genre grid returns to the page before
 * it. Signing in replaces Free trial with Me and Downloads and adds the settings sub-items.
 */
package com.norrivan.epix.parts.menu;

import static org.junit.Assert.*;

import com.norrivan.epix.EpixActivity;
import com.norrivan.epix.EpixApp;
import com.norrivan.epix.core.posture.Posture;
import com.norrivan.epix.parts.menu.core.PagePointer.PageType;
import com.norrivan.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The drawer's items by sign-in state, back through the page stack, and the action bar's items from the posture. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

    @Test
    public void drawerFollowsTheUserBackRollsBackAndTheActionBarFollowsThePosture() throws Exception {
        Posture posture = EpixApp.instance().posture();
        Host host = new Host(EpixActivity.class);
        host.step("tap=Skip");
        host.step("tap=Browse");
        // Before any movie is open, the screen has no Play entry.
        assertFalse(host.screen(), host.screen().contains("Play"));
        // A uri step opens the movie page the way a link would.
        host.step("uri=epix://movie/103");
        assertTrue(host.screen(), host.screen().contains("  Play\n  Add to queue\n"));
        host.step("back");
        // Back from the movie lands on the ALL_MOVIES page that was active before it.
        assertTrue(posture.hasActivePageOfType(PageType.ALL_MOVIES));
        assertFalse(host.screen(), host.screen().contains("Play"));

        host.step("tap=Open menu");
        assertTrue(host.screen(), host.screen().contains("  Home\n  Browse\n  Free trial\n  Extras\n  Settings\n  Search\n  Collections\n"));
        host.step("tap=Browse");
        host.step("tap=Thriller");
        assertTrue(posture.hasActivePageOfType(PageType.DYNAMIC_MEDIA_GRID));
        host.step("back");
        assertTrue(posture.hasActivePageOfType(PageType.BROWSE));

        host.step("tap=Open menu");
        host.step("tap=Settings");
        host.step("tap=Sign in");
        // Sign in is reached from the settings list, and the link step chooses a provider there.
        host.step("link=River Fiber");
        // The second Settings tap opens the sub-items, so the full signed-in list can be checked
        // in order.
        host.step("tap=Settings");
        assertTrue(host.screen(), host.screen().contains("  Home\n  Browse\n  Me\n  Downloads\n  Extras\n  Settings\n"
                + "  Parental controls\n  Closed captioning\n  Offline preferences\n  Sign out\n  Search\n  Collections\n"));
    }
}
