/*
 * Runs account journeys through Host steps on a fresh activity with both tutorials marked as seen.
 * The first test hits the sign-in wall from Add to queue and backs out without a provider. It then
 * signs in, checks the queued title and signs out from Settings, after which Play on a paid title
 * must ask for sign-in and then play. The second test signs in, empties the queue and history, and
 * puts one title in each. It then removes each from the Me page, checking both the screen and the
 * stash.
 */
package com.norrivan.epix;

import static org.junit.Assert.*;

import com.norrivan.epix.core.loading.EpixStash;
import com.norrivan.epix.model.MediaItemPointer;
import com.norrivan.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user's account from the app's start: sign-in and sign-out, the Me page's queue and history. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {

    /** Starts the app past the app tutorial and the downloads tutorial, on the startup modal. */
    private static Host start() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("APP_FIRST_RUN_PREFS_KEY", 0).edit()
                .putBoolean("APP_FIRST_RUN_PREFS_VAR_KEY", false).commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("OVX_TUTORIAL_PREFS_KEY", 0).edit()
                .putBoolean("OVX_TUTORIAL_PREFS_VAR_KEY", false).commit();
        return new Host(EpixActivity.class);
    }

    @Test
    public void blockedAddToQueueAndPlayResumeAfterSignInAndSignOutEndsTheUser() throws Exception {
        Host host = start();
        EpixStash stash = EpixApp.instance().stash();
        host.step("tap=Browse");
        host.step("uri=epix://movie/106");

        host.step("tap=Add to queue");
        assertTrue(host.screen().contains("Choose your TV provider"));
        // Leaving the provider list this way keeps the user a guest and shows a toast instead of a
        // web page, as the next assertions require.
        host.step("link=My provider is not listed");
        String screen = host.screen();
        assertTrue(screen, screen.contains("[toast] Please choose your TV provider.") && !screen.contains("[web "));
        assertFalse(stash.hasUser());

        host.step("tap=Add to queue");
        // Picking a provider from the blocked Add to queue completes that action after sign-in, so
        // the movie is then in the queue.
        host.step("link=Sky Dish TV");
        assertTrue(host.screen().contains("[toast] You are signed in."));
        assertEquals("skydish", stash.user().getMsoName());
        assertTrue(EpixApp.instance().posture().activeFullMovie.get().isInQueue());
        assertEquals("106", stash.getQueue(1, 50).mediaContents().get(0).key());

        host.step("back");
        host.step("tap=Open menu");
        host.step("tap=Settings");
        host.step("tap=Sign out");
        assertFalse(stash.hasUser());
        screen = host.screen();
        // After sign-out the menu offers Free trial and no Me entry.
        assertTrue(screen, screen.contains("Free trial") && !screen.contains("Me\n"));

        host.step("uri=epix://movie/102");   // not free: a guest's play asks to sign in, then plays
        host.step("tap=Play");
        host.step("link=Sky Dish TV");
        screen = host.screen();
        // [Pause] on screen shows that playback started once sign-in finished the blocked Play.
        assertTrue(screen, screen.contains("[Pause]") && screen.contains("The Paper Crown"));
        assertEquals("102", EpixApp.instance().posture().activePlayable.get().getMediaId());
    }

    @Test
    public void meRowsLoseTheTitleDeletedFromHistoryOrRemovedFromQueue() throws Exception {
        Host host = start();
        EpixStash stash = EpixApp.instance().stash();
        host.step("tap=Sign in");
        host.step("link=River Fiber");
        // Queue and history are emptied through the stash before anything is added, so each row
        // holds exactly the one title this test puts there.
        stash.clearQueue();   // the account may be used by other tests in this JVM
        stash.clearHistory();
        host.step("uri=epix://movie/101");
        host.step("tap=More options");
        host.step("tap=Add to queue");
        // a title played before: the server keeps it in the history
        stash.getPlaylist(stash.getMovie(new MediaItemPointer("104")));
        host.step("back");
        host.step("tap=Open menu");
        host.step("tap=Me");
        String screen = host.screen();
        assertTrue(screen, screen.contains("Queue\n  History\n"));    // a tile in each row, no "nothing to show"

        // a row's tile (where it shows), its title, the action bar item, the row
        for (String[] row : new String[][]{{"80,545", "Sunday Dinner", "Delete from history", "History"},
                {"80,265", "Harbor Lights", "Remove from queue", "Queue"}}) {
            host.step("touch=" + row[0]);
            assertTrue(host.screen().contains(row[1]));
            host.step("tap=More options");
            host.step("tap=" + row[2]);
            host.step("back");
            assertTrue(host.screen().contains(row[3] + "\n  Nothing to show here yet."));
        }
        // The stash checks on the server side that both lists are empty, not only the screen.
        assertTrue(stash.getHistory(1, 50).mediaContents().isEmpty());
        assertTrue(stash.getQueue(1, 50).mediaContents().isEmpty());
    }
}
