/*
 * Checks which modal, the fragment tagged FRAG_MODAL_PAGE, the user meets and in what order: app
 * tutorial, startup modal, cast tutorial, downloads tutorial and the update page. System
 * properties set before the Host is built supply a cast route or a server app version. tearDown
 * clears them so they don't reach later tests. Finished tutorials are checked through the flags
 * they write to shared preferences.
 */
package com.norrivan.epix.parts.modals;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.norrivan.epix.EpixActivity;
import com.norrivan.epix.EpixApp;
import com.norrivan.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The modal pages as a user meets them: tutorials, the update-app page and the startup modal. */
@RunWith(RobolectricTestRunner.class)
public class ModalsTest {
    private Host host;

    @After
    public void tearDown() {
        // Cleared after every test, because a leftover property would change the modals of any
        // later test run in the same JVM.
        System.clearProperty("cast.standin.route");
        System.clearProperty("standin.app_version");
    }

    @Test
    public void appTutorialTakesFourTapsOnceThenTheStartupModal() throws Exception {
        host = new Host(EpixActivity.class);
        assertTrue(modal() instanceof TutorialModal);
        assertNotNull("the tile the tutorial opens", EpixApp.instance().tutorialPointer);
        // With page running from 1 to 3, the loop touches three times and the tutorial must still
        // be open; the fourth touch below leads to the startup modal.
        for (int page = 1; page < 4; page++) host.step("touch=360,640");
        assertTrue(modal() instanceof TutorialModal);
        host.step("touch=360,640");
        assertTrue(modal() instanceof AppStartupModal);
        // The default of true means only a written false passes, showing the tutorial is marked
        // done.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("APP_FIRST_RUN_PREFS_KEY", 0)
                .getBoolean("APP_FIRST_RUN_PREFS_VAR_KEY", true));
    }

    @Test
    public void castTutorialFollowsTheStartupModalsWhenARouteAppears() throws Exception {
        System.setProperty("cast.standin.route", "Living Room");
        host = new Host(EpixActivity.class);
        host.step("tap=Skip");
        assertTrue(modal() instanceof AppStartupModal);
        host.step("tap=Browse");
        // With a route present, the cast tutorial follows the startup modal once Browse is tapped.
        assertTrue(modal() instanceof CastTutorialModal);
        host.step("tap=Got it");
        assertNull(modal());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("CAST_TUTORIAL_PREFS_KEY", 0)
                .getBoolean("CAST_TUTORIAL_PREFS_VAR_KEY", true));
    }

    @Test
    public void downloadsTutorialAfterASignInWithDownloads() throws Exception {
        host = new Host(EpixActivity.class);
        host.step("tap=Skip");
        host.step("tap=Sign in");
        host.step("link=North Cable");
        // This sign-in turns offline downloads on, and the downloads tutorial follows it.
        assertTrue(EpixApp.instance().stash().enableOvx());
        assertTrue(modal() instanceof OVXTutorialModal);
        host.step("touch=360,640");
        assertNull(modal());
    }

    @Test
    public void newerServerVersionShowsTheUpdatePageFirstAndItLeavesForTheStore() throws Exception {
        // A server version newer than the app's own makes the update modal come first, ahead of
        // any tutorial.
        System.setProperty("standin.app_version", "1.140");
        host = new Host(EpixActivity.class);
        assertTrue(modal() instanceof UpdateAppModal);
        host.step("tap=Update");
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.norrivan.epix", store.getDataString());
        // After starting the store intent, the activity is finishing.
        assertTrue(host.controller().get().isFinishing());
    }

    private Fragment modal() {
        return ((EpixActivity) host.controller().get()).getSupportFragmentManager().findFragmentByTag("FRAG_MODAL_PAGE");
    }
}
