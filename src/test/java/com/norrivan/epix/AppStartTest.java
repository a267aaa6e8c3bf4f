/*
 * Drives EpixActivity from a cold start under Robolectric and checks what a guest sees and where
 * an offline start lands. The first test records every modal page the posture publishes and waits
 * with settle for the startup modal. It then presses the modal's browse button and waits until the
 * landing page shows row titles. The second test removes the active network with downloads enabled
 * and expects the app to open on the downloads page with no modal. The helpers read the fragment
 * manager by tag; FRAG_MODAL_PAGE and FRAG_PAGE are the two slots the assertions watch.
 */
package com.norrivan.epix;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrivan.epix.core.posture.Posture;
import com.norrivan.epix.core.posture.PostureWatcher;
import com.norrivan.epix.parts.downloads.DownloadManager;
import com.norrivan.epix.parts.downloads.DownloadPreferences;
import com.norrivan.epix.parts.media.LandingPage;
import com.norrivan.epix.parts.menu.core.PagePointer;
import com.norrivan.epix.parts.modals.AppStartupModal;
import com.norrivan.epix.parts.modals.ModalPageType;
import com.norrivan.host.Host;
import com.norrivan.standin.StandInServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start of the phone app for a guest, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void guestGetsSplashThenStartupModalThenLandingRows() throws Exception {
        // Obtained before the activity is built, so it exists when the app's first requests go
        // out.
        StandInServer.shared();
        // not the first run, else the app tutorial comes between the two modals
        RuntimeEnvironment.getApplication().getSharedPreferences("APP_FIRST_RUN_PREFS_KEY", 0).edit()
                .putBoolean("APP_FIRST_RUN_PREFS_VAR_KEY", false).commit();

        // the system's part: create the download service for the activity's bindService
        DownloadManager downloads = Robolectric.buildService(DownloadManager.class).create().get();
        // Without this mapping, the activity's bindService would find no service; the binder from
        // the created DownloadManager is what the activity receives.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DownloadManager.class), downloads.onBind(null));

        // the modal pages in the order the posture shows them
        final List<ModalPageType> modals = new ArrayList<>();
        // Registered before the activity exists, so the first modal shown (the splash) is not
        // missed. A value is appended only on notifications where activeModalPage is dirty.
        EpixApp.instance().posture().watch(new PostureWatcher() {
            @Override
            protected void invoke(Posture posture) {
                if (posture.activeModalPage.isDirty()) modals.add(posture.activeModalPage.get());
            }
        });

        EpixActivity activity = Robolectric.buildActivity(EpixActivity.class).setup().get();
        // settle gives up silently at its limit, so a timeout shows up in the assertions below as
        // a wrong modal list or fragment rather than as a hang.
        settle(() -> fragment(activity, "FRAG_MODAL_PAGE") instanceof AppStartupModal);
        assertEquals(Arrays.asList(ModalPageType.SPLASH, ModalPageType.APP_STARTUP), modals);
        assertTrue(fragment(activity, "FRAG_MODAL_PAGE") instanceof AppStartupModal);
        assertFalse(EpixApp.instance().stash().hasUser());

        fragment(activity, "FRAG_MODAL_PAGE").getView().findViewById(R.id.app_startup_browseButton).performClick();
        // Both conditions are needed: the modal fragment goes away first, and the rows arrive
        // later from background loading.
        settle(() -> fragment(activity, "FRAG_MODAL_PAGE") == null && !rowTitles(activity).isEmpty());
        assertNull(fragment(activity, "FRAG_MODAL_PAGE"));
        assertTrue(fragment(activity, "FRAG_PAGE") instanceof LandingPage);
        // Titles are compared in adapter order, so the server's row order matters.
        assertEquals(Arrays.asList("Featured Tonight", "Staff Picks"), rowTitles(activity));
    }

    @Test
    public void offlineWithDownloadsStartsOnTheDownloadsPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("APP_FIRST_RUN_PREFS_KEY", 0).edit().putBoolean("APP_FIRST_RUN_PREFS_VAR_KEY", false).commit();
        // With the first-run flag off, downloads enabled and no active network, the app is
        // expected to skip the modal flow and open Downloads directly.
        DownloadPreferences.saveOfflineOVXEnabled(context, true); // downloads were enabled when last online
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        Host host = new Host(EpixActivity.class);
        assertTrue(EpixApp.instance().posture().hasActivePageOfType(PagePointer.PageType.DOWNLOADS));
        assertNull(fragment((EpixActivity) host.controller().get(), "FRAG_MODAL_PAGE"));
        // The screen text doubles as the failure message; no Search entry means the action bar is
        // in its offline state.
        assertFalse(host.screen(), host.screen().contains("Search"));
    }

    private static Fragment fragment(EpixActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static List<String> rowTitles(EpixActivity activity) {
        List<String> titles = new ArrayList<>();
        Fragment page = fragment(activity, "FRAG_PAGE");
        if (page != null && page.getView() != null) {
            ListView rows = (ListView) page.getView().findViewById(R.id.mediaPage_rowsListView);
            ListAdapter adapter = rows.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                // Each row view is built fresh from the adapter, and its first child is taken as
                // the title, so a row laid out differently would throw ClassCastException.
                LinearLayout row = (LinearLayout) adapter.getView(i, null, rows);
                titles.add(((TextView) row.getChildAt(0)).getText().toString());
            }
        }
        return titles;
    }

    /** Lets the main looper and the loader's background threads run until done (at most 10 s). */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        // Each round advances the looper by 100 ms and sleeps 20 ms of real time for background
        // threads. The loop returns as soon as done holds, and after 100 rounds it returns without
        // failing, leaving the check to the caller's assertions.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
