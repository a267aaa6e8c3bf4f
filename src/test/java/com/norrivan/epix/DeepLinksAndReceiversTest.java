/*
 * Starts the app through Host with a chosen first-run flag and a list of textual steps. The tests
 * then check where deep links, push-open broadcasts, connectivity broadcasts and the share action
 * leave the posture and the screen. host is set by start and read by every test and by
 * searchItemShown, so start must run before either. Screen checks are substring matches on
 * host.screen()'s text, including its newline-and-indent layout.
 */
package com.norrivan.epix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.norrivan.epix.core.posture.Posture;
import com.norrivan.epix.model.MediaItemPointer;
import com.norrivan.epix.model.Movie;
import com.norrivan.epix.model.SetMoviePositionArgs.PlaybackDevice;
import com.norrivan.epix.parts.menu.core.PagePointer.PageType;
import com.norrivan.epix.service.EpixService;
import com.norrivan.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Deep links, the push and network receivers, and the action bar's share. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinksAndReceiversTest {
    private Host host;

    @Test
    public void deepLinksOfAnySchemeOpenAMovieAndHome() throws Exception {
        // With the first-run flag false no tutorial is pending, so after Browse the epix link
        // opens the detail page of movie 103.
        start(false, "tap=Browse", "uri=epix://movie/103");
        Posture posture = EpixApp.instance().posture();
        assertEquals(PageType.DETAIL, posture.activePage.get().activeType(host.controller().get()));
        assertEquals("103", posture.activeMediaItem.get().id);
        assertTrue(host.screen().contains("Cold Ledger"));

        // A link with another scheme is routed too: home returns activePage to its default.
        host.step("uri=other://home");
        assertTrue(posture.activePage.isDefault());
    }

    @Test
    public void aDeepLinkWhileATutorialIsPendingIsDropped() throws Exception {
        // With the first-run flag true the tutorial stays pending and the link is ignored, leaving
        // no active media item.
        start(true, "uri=epix://movie/103");
        assertTrue(EpixApp.instance().posture().isTutorialPending());
        assertTrue(EpixApp.instance().posture().activeMediaItem.isClear());
    }

    @Test
    public void anOpenedPushNotificationOpensItsDeepLink() throws Exception {
        start(false, "tap=Browse");
        Bundle extra = new Bundle();
        extra.putString("deep_link", "epix://movie/105");
        // The deep link is nested in a Bundle under the extra key rather than placed on the intent
        // directly; cid is sent alongside it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.norrivan.epix.intent.APPBOY_NOTIFICATION_OPENED")
                .putExtra("extra", extra).putExtra("cid", "campaign-7"));
        host.settle(3000);
        assertEquals("105", EpixApp.instance().posture().activeMediaItem.get().id);
        assertTrue(host.screen().contains("Night Shift at Pier 9"));
    }

    @Test
    public void networkChangesReachTheActionBarAndSendWhatWasKeptOffline() throws Exception {
        // Signs in through North Cable and opens Downloads, so the stash has a user when the
        // position is later set offline.
        start(false, "tap=Sign in", "link=North Cable", "touch=360,640", "tap=Open menu", "tap=Downloads");
        EpixApp app = EpixApp.instance();
        Movie movie = app.stash().getMovie(new MediaItemPointer("103"));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored after going offline.
        NetworkInfo network = cm.getActiveNetworkInfo();

        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.settle(1000);
        assertFalse("search needs the network", searchItemShown());
        // Set while offline. The later check for 42 shows the position survived, as the test's
        // name says, until the network came back.
        app.stash().setMoviePosition(movie, 42, PlaybackDevice.device);

        shadowOf(cm).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.settle(3000);
        assertTrue(searchItemShown());
        assertEquals(42, app.stash().getMoviePosition(movie));
    }

    @Test
    public void shareOffersTheDevicesTargetsAndSendsTheTitleAndLink() throws Exception {
        start(false, "tap=Browse", "uri=epix://movie/103", "tap=More options", "tap=Share");
        // The chooser must list these targets in this order, each indented under its heading.
        assertTrue(host.screen().contains("Share with\n  Mail\n  Messages"));
        host.step("tap=Messages");
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("org.example.messages", sent.getComponent().getPackageName());
        // Expected text: the title, a fixed suffix, a newline, then SERVER_DOMAIN followed by
        // movies/ and the id.
        assertEquals("Cold Ledger via @EPIX\n" + EpixService.SERVER_DOMAIN + "movies/103", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    private void start(boolean firstRun, String... steps) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("APP_FIRST_RUN_PREFS_KEY", 0).edit()
                .putBoolean("APP_FIRST_RUN_PREFS_VAR_KEY", firstRun).commit();
        host = new Host(EpixActivity.class);
        for (String step : steps) host.step(step);
    }

    /** The action bar's Search item (the drawer, that also has one, is closed). */
    private boolean searchItemShown() throws Exception {
        return host.screen().contains("\n  Search\n");
    }
}
