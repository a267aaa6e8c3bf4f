/*
 * Checks three settings pages reached through the drawer: closed captioning, parental control and
 * offline preferences. Each test first seeds shared preferences or Robolectric shadows. start then
 * marks the first run done so no tutorial opens, builds a Host and takes the given steps, and
 * page() returns the fragment tagged FRAG_PAGE of the host's current activity. The assertions
 * compare what the page shows against the posture fields and against what was saved.
 */
package com.norrivan.epix.parts.menu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.view.accessibility.CaptioningManager;
import android.widget.ToggleButton;

import com.norrivan.epix.EpixActivity;
import com.norrivan.epix.EpixApp;
import com.norrivan.epix.R;
import com.norrivan.epix.parts.downloads.DownloadPreferences;
import com.norrivan.epix.parts.menu.core.ParentalControlBar;
import com.norrivan.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings pages of the drawer: closed captioning, parental control, offline preferences. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {
    /**
     * Set by start, so every test must call start before page() or host.step.
     */
    private Host host;

    @Test
    public void captionsChoiceIsReadAtStartAndSavedFromThePage() throws Exception {
        // The stored choice is written before the app starts, which shows it is read at start.
        prefs("CLOSED_CAPTIONING_MENU_PREFERENCES_KEY").edit().putBoolean("CAPTIONS_ON_KEY", true).commit();
        CaptioningManager system = (CaptioningManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAPTIONING_SERVICE);
        // The system caption setting is enabled with a font scale of 1.5, which
        // captionsAccessibility must then report.
        shadowOf(system).setEnabled(true);
        shadowOf(system).setFontScale(1.5f);
        start("tap=Browse", "tap=Open menu", "tap=Settings", "tap=Closed captioning");
        assertTrue(page() instanceof CaptionsPage);
        assertTrue(((ToggleButton) page().getView().findViewById(R.id.menu_on_button_cc)).isChecked());
        assertTrue(EpixApp.instance().posture().showCaptions.get());
        // A delta of 0 requires the exact value 1.5.
        assertEquals("the system's caption style", 1.5f, EpixApp.instance().captionsAccessibility.getFontScale(), 0f);

        host.step("tap=Off");
        assertFalse(EpixApp.instance().posture().showCaptions.get());
        // The default of true means a missing key fails the check, so only a stored false passes.
        assertFalse(prefs("CLOSED_CAPTIONING_MENU_PREFERENCES_KEY").getBoolean("CAPTIONS_ON_KEY", true));
    }

    @Test
    public void parentalControlPageShowsTheRatingScale() throws Exception {
        start("tap=Browse", "tap=Open menu", "tap=Settings", "tap=Parental controls");
        assertTrue(page() instanceof ParentalControlPage);
        // The bar is child 1 of the page's root view; the message names six levels, so a max of 5
        // gives positions 0 to 5.
        ParentalControlBar bar = (ParentalControlBar) ((ViewGroup) page().getView()).getChildAt(1);
        assertEquals("OFF, G, PG, PG-13, R, NC-17", 5, bar.getMax());
    }

    @Test
    public void offlinePreferencesComeWithDownloadsAndAreSaved() throws Exception {
        // The touch at mid-screen comes right after this sign-in, before the drawer opens, because
        // a modal covers the page after signing in.
        start("tap=Sign in", "link=North Cable", "touch=360,640", "tap=Open menu", "tap=Settings", "tap=Offline preferences");
        assertTrue(page() instanceof OfflinePreferencesPage);
        assertFalse(EpixApp.instance().posture().useMobileDataForDownloads.get());
        page().getView().findViewById(R.id.menu_on_button_cellData).performClick();
        // Half a second of settling passes before the click's effect is checked in the posture and
        // in storage.
        host.settle(500);
        assertTrue(EpixApp.instance().posture().useMobileDataForDownloads.get());
        assertTrue(DownloadPreferences.getUseMobileDataFromStorage(RuntimeEnvironment.getApplication()));
    }

    /** Starts after the first run (no app tutorial) and takes the steps. */
    private void start(String... steps) throws Exception {
        // Marking the first run done before the Host is built keeps the app tutorial from opening.
        prefs("APP_FIRST_RUN_PREFS_KEY").edit().putBoolean("APP_FIRST_RUN_PREFS_VAR_KEY", false).commit();
        host = new Host(EpixActivity.class);
        for (String step : steps) host.step(step);
    }

    private Fragment page() {
        return ((EpixActivity) host.controller().get()).getSupportFragmentManager().findFragmentByTag("FRAG_PAGE");
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }
}
