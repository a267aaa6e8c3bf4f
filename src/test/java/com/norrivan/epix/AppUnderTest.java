/*
 * Shared helpers that start EpixActivity for tests, sign a user in and drive the main looper.
 * start must come first: it drains work left on the main looper, clears the first-run flag, and
 * keeps the ActivityController in a static field. finish later uses that controller to tear the
 * activity down. signIn needs a session, fetching one as a guest if none is held. It then follows
 * the sign-in page's provider link over plain HTTP with the session token and fetches the session
 * again.
 */
package com.norrivan.epix;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;

import com.norrivan.epix.core.loading.EpixStash;
import com.norrivan.epix.model.exceptions.epix.AuthException;
import com.norrivan.epix.service.EpixService;
import com.norrivan.host.Host;
import com.norrivan.standin.StandInServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the phone app against the stand-in server, past its first run, and lets its work settle. */
public final class AppUnderTest {

    /**
     * One controller for the whole JVM: each start replaces it, and finish before any start throws
     * NullPointerException.
     */
    private static ActivityController<EpixActivity> controller;

    @SuppressWarnings("unchecked")
    public static EpixActivity start() throws Exception {
        StandInServer.shared();
        // Work an earlier test's app left in flight lands on this main looper: let it run out first.
        for (int i = 0; i < 10; i++) {
            try {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            } catch (RuntimeException leftOfAnEarlierApp) {
                // it belongs to an app that has gone
            }
            Thread.sleep(20);
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("APP_FIRST_RUN_PREFS_KEY", 0).edit()
                .putBoolean("APP_FIRST_RUN_PREFS_VAR_KEY", false).commit();
        // the host plays the system's part (the download service the activity binds) and starts the app
        controller = (ActivityController<EpixActivity>) new Host(EpixActivity.class).controller();
        return controller.get();
    }

    /** Closes the activity, so its pages and tiles drop the work still in flight. */
    public static void finish() {
        // Running the lifecycle through destroy and then idling lets callbacks posted during
        // teardown run before the next test starts.
        controller.pause().stop().destroy();
        shadowOf(getMainLooper()).idle();
    }

    /** Picks the provider on the stand-in's sign-in page, as the sign-in web view does; the session then has a user. */
    public static void signIn(String mso) throws Exception {
        EpixStash stash = EpixApp.instance().stash();
        if (stash.session() == null) {
            try {
                stash.fetchSession();
            } catch (AuthException guest) {
                // a new device is a guest until its user picks a provider
            }
        }
        // HTML-escaped ampersands are undone so the pattern and the later request see the query as
        // a browser would.
        String page = get(EpixService.URL_SIGN_IN, true).replace("&amp;", "&");
        // mso is inserted into the pattern unquoted; the first href beginning with new?mso_name=
        // followed by mso is the one taken.
        Matcher link = Pattern.compile("href=\"(new\\?mso_name=" + mso + "[^\"]*)\"").matcher(page);
        assertTrue(page, link.find());
        get(new URL(new URL(EpixService.URL_SIGN_IN), link.group(1)).toString(), false);
        stash.fetchSession();
    }

    private static String get(String url, boolean follow) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Reads the token from the current session, which must already exist; signIn ensures that
        // before its first call.
        c.setRequestProperty("X-Session-Token", EpixApp.instance().stash().session().token);
        c.setInstanceFollowRedirects(follow);
        // When following, the whole body is read as one token through the \A delimiter; otherwise
        // only the Location header is returned, which is null if absent.
        return follow ? new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next() : c.getHeaderField("Location");
    }

    public static Fragment fragment(EpixActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Lets the main looper and the loader's background threads run until done (at most 10 s). */
    public static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
