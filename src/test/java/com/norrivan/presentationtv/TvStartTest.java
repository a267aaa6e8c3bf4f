/*
 * Starts the TV MainActivity under EpixApp, which starts Koin, against StandInServer, and checks
 * three things. The web view loads the server's page and the device is reported with its AppsFlyer
 * id. A failed page load shows the no-network dialog, whose Retry reloads the page. An
 * UnauthorizedError passed to ErrorHandler signs the session out on the server. Koin is stopped
 * after each test, and effects that land on the server are polled up to 200 times, 50 ms apart.
 */
package com.norrivan.presentationtv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.JsonObject;
import com.norrivan.domain.Error;
import com.norrivan.domain.UnauthorizedError;
import com.norrivan.presentationcommon.R;
import com.norrivan.presentationcommon.core.ErrorHandler;
import com.norrivan.presentationtv.main.MainActivity;
import com.norrivan.standin.StandInServer;

import io.reactivex.Observable;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The TV start: EpixApp (Koin) and MainActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EpixApp.class)
public class TvStartTest {

    @After
    public void tearDown() {
        // Koin's global context outlives a test, and starting Koin while it is already started
        // throws. Without this call, the next test's EpixApp would fail.
        GlobalContextExtKt.stopKoin();
    }

    /** The web view shows the server's home page; the view model reports the AppsFlyer device to the session. */
    @Test
    public void startLoadsHomePageAndReportsDevice() throws Exception {
        StandInServer server = StandInServer.shared();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Assumes the web view is the first child of the content frame.
        WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The page loaded is the server's base URL itself.
        assertEquals(server.url(), shadowOf(web).getLastLoadedUrl());

        // The INSTALLATION file in the app's files directory holds the device GUID, read as UTF-8.
        // The server keeps device info under this id.
        String guid = new String(Files.readAllBytes(new File(activity.getFilesDir(), "INSTALLATION").toPath()), "UTF-8");
        JsonObject device = server.deviceInfo(guid);
        // The report arrives off the test thread, so the device record is polled until it has
        // appsflyer_id, for at most about 10 seconds (200 × 50 ms).
        for (int i = 0; i < 200 && (device == null || !device.has("appsflyer_id")); i++) {
            Thread.sleep(50);
            device = server.deviceInfo(guid);
        }
        assertNotNull("no session for " + guid, device);
        // getAppsFlyerUID keeps its id in preferences, so this call returns the same id the app
        // reported earlier.
        assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(activity), device.get("appsflyer_id").getAsString());
        assertEquals(activity.getPackageName(), device.get("app_id").getAsString());
        assertFalse(device.get("advertising_id").getAsString().isEmpty());
    }

    /** A page that fails to load brings the no-network dialog once errors settle; its Retry button loads it again. */
    @SuppressWarnings("deprecation")
    @Test
    public void pageLoadErrorShowsRetryDialog() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The deprecated four-argument onReceivedError is called directly, hence the
        // @SuppressWarnings. The failing URL is the page that was just loaded.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", shadowOf(web).getLastLoadedUrl());
        // The dialog appears only after errors settle, so the main looper is advanced 1100 ms
        // instead of simply being idled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.error_checkNetwork), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Clicking Retry and then idling the looper runs the reload, and the shadow must count
        // exactly one.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    /** A 401 signs the device's session out on the server (DELETE user_session). */
    @Test
    public void unauthorizedSignsOut() throws Exception {
        String base = StandInServer.shared().url() + "v2/";
        Robolectric.buildActivity(MainActivity.class).setup();
        // The Observable bound in Koin supplies the session token, and blockingFirst waits for its
        // first value.
        String token = (String) KoinJavaComponent.get(Observable.class).blockingFirst();
        // This first call runs the provider sign-in step for northcable with the token, and its
        // answer is ignored. The next call confirms that the session now has a user.
        signedIn(base + "user_session/new?mso_name=northcable&step=1", token);
        assertTrue(signedIn(base + "user_session.json", token));

        KoinJavaComponent.<ErrorHandler>get(ErrorHandler.class).getOnError()
                .invoke(new UnauthorizedError(Collections.<String>emptyList(), Collections.<Error>emptyList()));
        // Logout reaches the server asynchronously, so the session is polled until no user is
        // returned, for at most about 10 seconds.
        for (int i = 0; i < 200 && signedIn(base + "user_session.json", token); i++) {
            Thread.sleep(50);
        }
        assertFalse(signedIn(base + "user_session.json", token));
    }

    private static boolean signedIn(String url, String token) throws Exception {
        // Redirects are not followed, so the body is read exactly as the server answered; for
        // codes of 400 or more, getInputStream throws. The result is true only when the body
        // contains a "user" key.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        c.setRequestProperty("X-Session-Token", token);
        return new String(c.getInputStream().readAllBytes(), "UTF-8").contains("\"user\"");
    }
}
