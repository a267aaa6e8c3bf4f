/*
 * Drives the app through Host steps such as tap, type, rotate and back, given by visible labels,
 * to check the browse grids and the search page. Each test starts from guestOnLandingPage, which
 * dismisses the tutorial and the startup modal. Results are read through tiles, which gathers the
 * titles of every GridView in the fragment tagged FRAG_PAGE, and through host.screen, a text
 * rendering of what is shown. The search test also reads the term history straight from the
 * SearchPage shared preferences, so it checks both the screen and what is stored.
 */
package com.norrivan.epix.parts.media;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.norrivan.epix.EpixActivity;
import com.norrivan.epix.EpixApp;
import com.norrivan.epix.R;
import com.norrivan.epix.model.MediaPointer;
import com.norrivan.epix.support.StorageUtils;
import com.norrivan.host.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Browse (genres, A to Z, collections) and search, from the drawer and the action bar, against the stand-in catalogue. */
@RunWith(RobolectricTestRunner.class)
public class MediaPagesTest {

    @Test
    public void browseOpensTheGridOfAGenreALetterAndACollection() throws Exception {
        Host host = guestOnLandingPage();
        host.step("tap=Open menu");
        host.step("tap=Browse");
        // The screen text puts each entry on its own line with two leading spaces, so the expected
        // string also pins the order of the entries.
        assertTrue(host.screen(), host.screen().contains("  Browse\n  A to Z\n  Drama\n  Comedy\n  Thriller\n"));
        host.step("tap=Comedy");
        // assertEquals on a list also compares order, so the grid must show the genre's titles in
        // exactly this sequence.
        assertEquals(List.of("The Paper Crown", "Sunday Dinner", "Double or Nothing", "Big Little Band", "0800 Heist"), tiles(host));
        host.step("rotate"); // the grid binds its tiles again: each loads its poster again
        // After the rotation every poster ImageView must hold a drawable not built from the
        // placeholder resource, so a poster left on the placeholder after rebinding fails here.
        for (ImageView poster : Host.find(page(host), ImageView.class)) {
            if (poster.getId() == R.id.mediaView_poster) {
                assertNotEquals(R.drawable.placeholder_poster, shadowOf(poster.getDrawable()).getCreatedFromResId());
            }
        }
        // The second rotate returns to the starting orientation before the test navigates back.
        host.step("rotate");
        host.step("back");
        host.step("tap=A to Z");
        host.step("tap=D");
        // The letter grid for D must hold exactly one tile.
        assertEquals(List.of("Double or Nothing"), tiles(host));
        host.step("tap=Navigate up");
        host.step("back");
        assertTrue(host.screen(), host.screen().contains("  Browse\n  A to Z\n"));

        host.step("tap=Open menu");
        host.step("tap=Collections");
        // containsAll rather than equals, because the collections grid may hold more collections
        // than these three, in any order.
        assertTrue(tiles(host).containsAll(List.of("Featured Tonight", "Staff Picks", "Family Night")));
        host.step("tap=Family Night");
        assertEquals(List.of("Orchard Road", "Big Little Band", "Sunday Dinner", "The Paper Crown"), tiles(host));
    }

    @Test
    public void searchShowsAResultsRowAndKeepsTheTermsInPrefs() throws Exception {
        Host host = guestOnLandingPage();
        host.step("tap=Search");
        host.step("type=ledger");
        assertEquals(List.of("Cold Ledger"), tiles(host));
        host.step("type=harbor");
        assertEquals(List.of("Harbor Lights"), tiles(host));
        // The history lists the newest term first, so harbor, typed last, comes before ledger.
        assertEquals(List.of("harbor", "ledger"), history());

        // Tapping a stored term runs the search again and moves that term to the front, which the
        // reversed order below shows.
        host.step("tap=ledger");
        assertEquals(List.of("Cold Ledger"), tiles(host));
        assertEquals(List.of("ledger", "harbor"), history());
        // The tapped term is also put into the search field.
        assertTrue(host.screen(), host.screen().contains("[field] ledger"));

        host.step("tap=Clear");
        assertTrue(history().isEmpty());
        // Clear empties both the stored history and the posture's search term.
        assertTrue(EpixApp.instance().posture().searchTerm.isClear());
    }

    /**
     * Opens a new activity as a guest, then dismisses the tutorial and after it the startup modal,
     * which comes up only once the tutorial is gone.
     */
    private static Host guestOnLandingPage() throws Exception {
        Host host = new Host(EpixActivity.class);
        host.step("tap=Skip");   // the app tutorial
        host.step("tap=Browse"); // the startup modal
        return host;
    }

    /**
     * Reads the list from the same preferences file and key that SearchPage uses, so the test sees
     * what was saved and not only what is on screen.
     */
    private static List<String> history() {
        return StorageUtils.getStringListFromStorage(RuntimeEnvironment.getApplication()
                .getSharedPreferences(SearchPage.SEARCH_PAGE_PREFERENCES_KEY, Context.MODE_PRIVATE), SearchPage.HISTORY_KEY);
    }

    /** The titles of the tiles of the page's grids. */
    private static List<String> tiles(Host host) {
        List<String> titles = new ArrayList<>();
        // Every grid on the page is walked, so a page with several grids yields one flat list in
        // view order.
        for (GridView grid : Host.find(page(host), GridView.class)) {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                titles.add(((MediaPointer) grid.getAdapter().getItem(i)).title);
            }
        }
        return titles;
    }

    private static View page(Host host) {
        // The fragment is looked up on every call instead of being kept, because the fragment and
        // its view change as the test navigates and rotates.
        return ((FragmentActivity) host.controller().get()).getSupportFragmentManager().findFragmentByTag("FRAG_PAGE").getView();
    }
}
