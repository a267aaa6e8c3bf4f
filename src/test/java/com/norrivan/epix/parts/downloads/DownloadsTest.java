package com.norrivan.epix.parts.downloads;

import static org.junit.Assert.*;

import com.norrivan.epix.AppUnderTest;
import com.norrivan.epix.EpixActivity;
import com.norrivan.epix.EpixApp;
import com.norrivan.epix.core.loading.EpixStash;
import com.norrivan.epix.model.DownloadMediaItem;
import com.norrivan.epix.model.DownloadMovieCollection;
import com.norrivan.epix.model.MPD;
import com.norrivan.epix.model.MediaItemPointer;
import com.norrivan.epix.model.Movie;
import com.norrivan.epix.model.OVXAsset;
import com.norrivan.epix.model.exceptions.epix.AuthException;
import com.norrivan.epix.support.DateUtils;
import com.norrivan.host.Host;
import com.norrivan.standin.StandInServer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/** Downloads (job 13): the new download up to the refused licence, and a download the app's storage holds. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    private EpixApp app;

    @Before
    public void setUp() throws Exception {
        StandInServer.shared();
        app = EpixApp.instance();
        // a new process: no download service left running by an earlier test of this JVM
        ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
        app.getSharedPreferences("APP_FIRST_RUN_PREFS_KEY", 0).edit().putBoolean("APP_FIRST_RUN_PREFS_VAR_KEY", false).commit();
        // Every test starts with Wi-Fi connected; a test that goes offline switches it back
        // itself.
        wifi(true);
        app.getSharedPreferences("OVX_TUTORIAL_PREFS_KEY", 0).edit().putBoolean("OVX_TUTORIAL_PREFS_VAR_KEY", false).commit();
    }

    @Test
    public void downloadFromTheActionBarStopsAtTheRefusedLicence() throws Exception {
        Host host = new Host(EpixActivity.class);
        host.step("tap=Sign in");
        host.step("link=North Cable");
        host.screen();
        // Clearing here limits the log checks below to the calls made for movie 105.
        ShadowLog.clear();
        host.step("uri=epix://movie/105");
        host.step("tap=Download");
        // The licence request is where this download stops: no ovx_assets call follows, nothing
        // joins the collection and no toast appears.
        assertTrue(logged("licence request --> " + StandInServer.shared().url() + "v2/movies/105/license"));
        assertFalse(logged("ovx_assets"));
        assertNull(app.stash().getDownloadCollection().get("105"));
        String screen = host.screen();
        assertFalse(screen, screen.contains("[toast]"));

        // the user's other device holds the title's licence: the app says so
        String token = otherDevice("other-phone");
        get("v2/movies/102/ovx_assets", token);
        host.step("uri=epix://movie/102");
        host.step("tap=Download");
        screen = host.screen();
        assertTrue(screen, screen.contains("[toast] Remove movie from your other device"));
        assertNull(app.stash().getDownloadCollection().get("102"));

        // a title the parental controls restrict is refused before any call
        ShadowLog.clear();
        // The real movie JSON with only the restriction flag added.
        JSONObject json = new JSONObject(get("v2/movies/110", token)).getJSONObject("movie");
        json.getJSONObject("entitlements").put("parental_control_restricted", true);
        ((EpixActivity) host.controller().get()).downloadManager().download(Movie.fromJson(json));
        host.settle(2000);
        // No request under media/110/ after the wait shows the download was refused before
        // anything was fetched.
        assertFalse(logged("media/110/"));
    }

    @Test
    public void storedDownloadsCompleteOrExpireAndADeleteMadeOfflineIsReplayed() throws Exception {
        store("106", 30);
        // a download whose licence window closed two days ago
        DownloadMediaItem expired = store("112", -2);
        // Gives the expired download a file on disk, so its removal when Downloads opens can be
        // checked.
        java.nio.file.Files.write(expired.getMovieFile().toPath(), new byte[16]);
        AppUnderTest.signIn("northcable");
        Host host = new Host(EpixActivity.class);
        host.step("tap=Open menu");
        host.step("tap=Downloads");
        String screen = host.screen();
        assertTrue(screen, screen.contains("Orchard Road\n  2019\n  G\n  92 min"));
        // 30 days, less the moments since it was stored
        assertTrue(screen, screen.matches("(?s).*Expires in (29|30) days\n  \\[Delete].*"));
        // Opening Downloads completes the stored download of 106, as this notification and the 100
        // percent below show.
        assertTrue(screen, screen.contains("[notification] Orchard Road Download complete"));
        assertTrue(screen, screen.contains("Expired\n  Letters to Winter"));
        // The expired title loses its file, and its licence is released with a DELETE to the
        // server.
        assertFalse(expired.getMovieFile().exists());
        assertTrue(logged("DELETE --> " + StandInServer.shared().url() + "v2/movies/112/license"));
        DownloadMediaItem item = app.stash().getDownloadCollection().get("106");
        assertEquals(100, item.getDownloadProgress());
        assertTrue(item.getMovieFile().length() > 0 && item.getCaptionFile().exists() && item.getPrerollFiles().get(0).exists());

        // offline: the poster opens the OVX page, which plays nothing without the offline licence (no key is made)
        wifi(false);
        host.controller().get().findViewById(com.norrivan.epix.R.id.downloadPageRow_posterPlaceholder).performClick();
        host.settle(2000);
        assertTrue(host.screen(), host.screen().contains("This download has no offline licence on this device and cannot be played."));
        host.step("back");

        // deleted while offline: files gone at once, the licence release waits in the PendingStash until back online
        host.controller().get().findViewById(com.norrivan.epix.R.id.downloadsPageRow_delete).performClick();
        host.settle(1000);
        assertTrue(host.screen().contains("Delete this download?"));
        host.step("tap=Yes");
        assertNull(app.stash().getDownloadCollection().get("106"));
        assertFalse(item.getMovieFile().exists());
        // The pending release is kept in shared preferences under the movie id, so it outlasts the
        // offline period.
        assertEquals("106", app.getSharedPreferences("PENDING_STASH_DELETE_DRM_LICENSE", 0).getString("106", null));
        wifi(true);
        ShadowLog.clear();
        // Pausing and resuming, now back on Wi-Fi, is what replays the pending release; once the
        // DELETE is sent, the entry is removed.
        host.controller().pause().resume();
        host.settle(2000);
        assertTrue(logged("DELETE --> " + StandInServer.shared().url() + "v2/movies/106/license"));
        assertTrue(app.getSharedPreferences("PENDING_STASH_DELETE_DRM_LICENSE", 0).getAll().isEmpty());
    }

    @Test
    public void theCapHoldsTwentyFiveDownloads() throws Exception {
        // Gives the data directory about a million free blocks, so free space never refuses a
        // download and only the count limit is tested.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 1 << 20, 1 << 20, 1 << 20);
        DownloadValidator validator = new DownloadValidator(new DownloadPreferences(app.posture()), app);
        DownloadMovieCollection collection = new DownloadMovieCollection();
        // Stores m1 to m24, 24 downloads.
        for (int i = 1; i < 25; i++) collection.add(new DownloadMediaItem("m" + i));
        DownloadMediaItem last = new DownloadMediaItem("m25");
        // With 24 stored, a 25th is allowed; null means there is no reason to refuse it.
        assertNull(validator.canDownload(last, collection));
        // added to the downloads, the 25th is checked again when its download starts, and while it runs
        collection.add(last);
        // Already in the collection, the item makes 25 itself and is still allowed, so it is not
        // refused because of its own entry.
        assertNull(validator.canDownload(last, collection));
        // A 26th against 25 stored is refused with the limit-reached result.
        assertTrue(validator.canDownload(new DownloadMediaItem("m26"), collection).isLimitReached());
    }

    /** The device on Wi-Fi, or with no network. */
    private void wifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline means no active network at all, not a disconnected one.
        shadowOf(cm).setActiveNetworkInfo(!on ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Searches only messages under the Epix tag logged since the last ShadowLog.clear().
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Epix")) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    /** Another device of the user, signed in with North Cable: its session token. */
    private String otherDevice(String guid) throws Exception {
        // Creates a separate device session with POST v2/sessions, then signs it in through the
        // provider step, all outside the app.
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.shared().url() + "v2/sessions").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("{\"device\": {\"guid\": \"" + guid + "\"}}").getBytes("UTF-8"));
        String token = new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).getJSONObject("device_session").getString("session_token");
        get("v2/user_session/new?mso_name=northcable&step=1", token);
        return token;
    }

    private static String get(String path, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.shared().url() + path).openConnection();
        c.setRequestProperty("X-Session-Token", token);
        c.setInstanceFollowRedirects(false);
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    /** A download as the app writes it to files/OVX/movies.xml: its title, MPD and offline assets, expiring with the licence window. */
    private DownloadMediaItem store(String id, int days) throws Exception {
        EpixStash stash = app.stash();
        // A guest session is enough: the AuthException is ignored, and the movie and its manifest
        // are still fetched without a user.
        try {
            stash.doSetupCalls();
        } catch (AuthException guest) {
        }
        Movie movie = stash.getMovie(new MediaItemPointer(id));
        MPD mpd = stash.getMPD(movie.getHdUrl());
        String media = StandInServer.shared().url() + "media/";
        OVXAsset assets = new OVXAsset(new JSONObject("{\"movie\": {\"id\": \"" + id + "\", \"play_duration\": " + days + ", \"playlist\": ["
                + "{\"type\": \"poster\", \"path\": \"" + StandInServer.shared().url() + "images/green.png\"},"
                + "{\"type\": \"video\", \"path\": \"" + media + "promo-a/promo-a.mp4\"},"
                + "{\"type\": \"textstream\", \"path\": \"" + media + id + "/" + id + "_captions.xml\"}]}}"));
        mpd.setOvxAsset(assets);
        DownloadPreferences prefs = new DownloadPreferences(app.posture());
        DownloadMovieCollection collection = app.stash().getDownloadCollection();
        // An earlier store call in the same test may already have loaded the app's collection, so
        // it is loaded only once.
        if (!collection.isLoaded()) collection.load(new File(prefs.getDownloadsDirectory(app), "movies.xml"));
        DownloadMediaItem item = collection.create(movie, movie.getPoster(com.norrivan.epix.model.IMedia.PosterSize.MEDIUM), assets, prefs.getExternalMovieFileDirectory(app), mpd);
        collection.add(item);
        item.updateDaysExpiresIn(DateUtils.daysBetween(item.expires, DateUtils.currentDateUTC()) + 1);
        collection.save();
        item.createDirectory();
        return item;
    }
}
