/*
 * Exercises EpixService over HTTP against StandInServer, reading every answer through the app's
 * own parsers. It covers settings and sign-in, landing rows and search, movie details, the queue,
 * playhead, playlist and history, free-trial registration, and the download manifest and licence.
 * setUp builds the service with fixed connection and device parameters and a random device GUID,
 * so every test begins as a new guest. signIn follows the provider link on the sign-in page using
 * that session's token, and fetchSession must be called afterwards before the session shows the
 * user.
 */
package com.norrivan.epix.service;

import static org.junit.Assert.*;

import com.norrivan.epix.model.EpixPlaylist;
import com.norrivan.epix.model.EpixUser;
import com.norrivan.epix.model.HistoryMediaItemPointer;
import com.norrivan.epix.model.MPD;
import com.norrivan.epix.model.MediaCollectionPointer;
import com.norrivan.epix.model.MediaPointer;
import com.norrivan.epix.model.Movie;
import com.norrivan.epix.model.OVXAsset;
import com.norrivan.epix.model.PlayArgs;
import com.norrivan.epix.model.SeriesPointer;
import com.norrivan.epix.model.SetMoviePositionArgs;
import com.norrivan.epix.model.exceptions.EpixError;
import com.norrivan.epix.model.exceptions.epix.AuthException;
import com.norrivan.epix.model.exceptions.generic.NoResultException;
import com.norrivan.standin.StandInServer;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** EpixService against the stand-in server (stubs/server), read back through the app's parsers. */
@RunWith(RobolectricTestRunner.class)
public class EpixServiceStandInTest {

    /**
     * Rebuilt in setUp for every test, each time with a new device GUID.
     */
    private EpixService service;

    @Before
    public void setUp() throws Exception {
        StandInServer.shared();
        // A random GUID makes each test a device the server has not seen before, which is why the
        // first fetchSession fails.
        final String guid = UUID.randomUUID().toString();
        service = new EpixService(new InternalService(false, new IServiceContext() {
            public boolean hasConnection() { return true; }
            public int getConnectionTimeout() { return 5000; }
            public int getReadTimeout() { return 5000; }
            // Cache lifetime, size and limit are all zero. The tests read the same resources
            // before and after writes and expect the new state each time.
            public int getCacheResultLifetime() { return 0; }
            public File getCacheDir() { return new File(System.getProperty("java.io.tmpdir")); }
            public long getCacheSize() { return 0; }
            public int getCacheSizeLimit() { return 0; }
        }), new EpixService.IParamContext() {
            public String deviceGuid() { return guid; }
            public String format() { return "phone"; }
            public String model() { return "robolectric"; }
            public String os() { return "android"; }
            public String osVersion() { return "15"; }
            public String appVersionCode() { return "1.131.20160930"; }
            public String manufacturer() { return "host"; }
            public int displayWidth() { return 1080; }
            public int displayHeight() { return 1920; }
            public int dpi() { return 420; }
            public String epixAccessToken() { return "stand-in"; }
        });
        try {
            // For a guest, fetchSession throws AuthException but still leaves a session. Its token
            // is what signIn and open send later.
            service.fetchSession();
            fail("a new device is a guest");
        } catch (AuthException expected) {
            assertFalse(service.session().hasUser());
        }
    }

    /** Follows the sign-in page's link for a provider, as the web view does; answers where it lands. */
    private String signIn(String mso) throws Exception {
        // The sign-in page is fetched with this session's token. Escaped &amp; sequences are
        // turned back into & so that the hrefs match the pattern below.
        URL page = new URL(EpixService.URL_SIGN_IN);
        // With \A as the delimiter, Scanner.next returns the whole response body as one token.
        String html = new Scanner(open(page).getInputStream(), "UTF-8").useDelimiter("\\A").next().replace("&amp;", "&");
        assertTrue(html, html.contains(EpixService.URL_HINT_NO_PROVIDER_SELECTED));
        // mso goes into the regex unquoted, so it must contain no regex metacharacters. For
        // example, "northcable" matches href="new?mso_name=northcable..." up to the closing quote,
        // and group 1 is that relative link.
        Matcher link = Pattern.compile("href=\"(new\\?mso_name=" + mso + "[^\"]*)\"").matcher(html);
        assertTrue(html, link.find());
        // new URL(page, link) resolves the relative link against the sign-in page's URL.
        HttpURLConnection choose = open(new URL(page, link.group(1)));
        // Redirects are turned off before getResponseCode sends the request. This keeps the 302
        // and its Location header, the landing URL, readable; the caller checks that URL for
        // URL_HINT_SIGN_IN_SUCCESS.
        choose.setInstanceFollowRedirects(false);
        assertEquals(302, choose.getResponseCode());
        return choose.getHeaderField("Location");
    }

    private HttpURLConnection open(URL url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        // Every raw request carries the service's current session token. That ties the
        // browser-style sign-in to this device's session, so a later fetchSession sees the user.
        c.setRequestProperty("X-Session-Token", service.session().token);
        return c;
    }

    @Test
    public void signInThroughTheProviderPageGivesTheSessionAUser() throws Exception {
        service.fetchSettings();
        assertTrue(service.settings().enableFreeTrails);
        assertTrue(service.settings().isComplete);

        String landing = signIn("northcable");
        assertTrue(landing, landing.contains(EpixService.URL_HINT_SIGN_IN_SUCCESS));
        // The sign-in happened outside EpixService, so the session must be fetched again before it
        // shows the user.
        service.fetchSession();
        assertEquals("northcable", service.session().user().getMsoName());
        assertTrue(service.session().user().ovxEnabled);

        // After signOut, the next fetchSession has to fail just as it does for a guest.
        service.signOut();
        try {
            service.fetchSession();
            fail("signed out");
        } catch (AuthException expected) {
            assertFalse(service.session().hasUser());
        }
    }

    @Test
    public void landingRowsPageThroughTheirCollectionAndSearchFindsByTitle() throws Exception {
        // The first landing row holds six items. Page 1 with size 4 gives four items, the third of
        // them a series, and page 2 gives the remaining two.
        List<MediaCollectionPointer> rows = service.getLandingPageCollectionPointers();
        assertEquals(2, rows.size());
        List<MediaPointer> first = service.getMediaCollection(rows.get(0), 1, 4).mediaContents();
        assertEquals(4, first.size());
        assertTrue(first.get(2) instanceof SeriesPointer);
        assertEquals(2, service.getMediaCollection(rows.get(0), 2, 4).mediaContents().size());

        // "harbor lights" finds "Harbor Lights", so the search ignores case. Words with no match
        // return an empty list rather than an exception.
        List<? extends MediaPointer> hits = service.doSearch("harbor lights", 1, 10).mediaContents();
        assertEquals(1, hits.size());
        assertEquals("Harbor Lights", hits.get(0).title);
        assertTrue(service.doSearch("no such words", 1, 10).mediaContents().isEmpty());

        Movie movie = service.getMovie("103");
        assertEquals("Cold Ledger", movie.getTitle());
        assertEquals(3, movie.actors().size());
        assertEquals(3, movie.extras.getImages("stills").size());
        assertEquals(402, movie.userRatings.count);
        assertEquals(91, movie.rottenTomatoesReview.getCriticScore());
        assertTrue("a guest may not play a paid title", movie.requiresAuthentication());
        // Title 103 is paid and needs sign-in, while 101 can be played by a guest.
        assertFalse(service.getMovie("101").requiresAuthentication());
    }

    @Test
    public void queuePlayheadAndHistoryFollowTheSignedInUser() throws Exception {
        // The queue, playhead and history calls need a signed-in user, so riverfiber is put on
        // this session and then fetched.
        signIn("riverfiber");
        service.fetchSession();
        service.clearQueue(); // the stand-in keeps the provider's queue across tests

        Movie movie = service.getMovie("105");
        assertFalse(movie.isInQueue());
        // addToQueue returns the server's queue item id. getMovie then reports the same id as
        // queueItemId, and removeFromQueue takes it.
        String queueItemId = service.addToQueue(movie);
        assertTrue(service.getMovie("105").isInQueue());
        assertEquals(queueItemId, service.getMovie("105").queueItemId);
        // Because the queue was cleared above, the added movie is its only item.
        assertEquals("105", service.getQueue(1, 10).mediaContents().get(0).id);
        service.removeFromQueue(queueItemId);
        assertTrue(service.getQueue(1, 10).mediaContents().isEmpty());

        // A position of 600 is saved for PlaybackDevice.device, and getMoviePosition reads back
        // the same 600.
        service.setMoviePosition(new SetMoviePositionArgs("105", 600, SetMoviePositionArgs.PlaybackDevice.device));
        assertEquals(600, service.getMoviePosition("105"));
        assertTrue(service.getMovie("105").hasSavedPosition());

        // Besides returning the playlist, play records the title in the user's history, which the
        // getHistory check below relies on.
        EpixPlaylist playlist = service.play(new PlayArgs("105"));
        assertEquals(2, playlist.prerolls.size());
        assertTrue(playlist.playUrlHls.endsWith("/media/105/index.m3u8"));
        assertEquals("title and one sentence", 2, service.getCaptionRoot(playlist.captionsPath).lines.size());
        // History items are HistoryMediaItemPointer objects carrying createdAt. Removing this one
        // empties the history, so 105 was the only entry.
        HistoryMediaItemPointer played = (HistoryMediaItemPointer) service.getHistory(1, 10).mediaContents().get(0);
        assertEquals("105", played.id);
        assertNotNull(played.createdAt);
        service.removeFromHistory(played);
        assertTrue(service.getHistory(1, 10).mediaContents().isEmpty());
    }

    @Test
    public void freeTrialSignUpShowsTheServersMessagesThenSignsIn() throws Exception {
        // The second provider in the list is riverfiber, the one the valid registration below
        // uses.
        assertEquals("riverfiber", service.getProviderList().get(1).getValue());
        try {
            // Three fields fail together. The message holds one server message per line, each
            // ending in a newline, in the order email, zipcode, provider.
            service.registerFreeTrial("kim@example", "secret1", "secret1", "123", "skydish", "kim", true);
            fail("invalid fields");
        } catch (EpixError e) {
            assertEquals("Email is invalid\nZipcode is invalid\nTV provider does not offer the free trial\n", e.getMessage());
        }
        // A random address guarantees that each run registers an email not used before.
        String email = UUID.randomUUID() + "@example.com";
        // Registering also signs the session in. fetchSession then shows the free-trial mso name
        // instead of riverfiber.
        service.registerFreeTrial(email, "secret1", "secret1", "12345", "riverfiber", "kim", true);
        service.fetchSession();
        assertEquals(EpixUser.FREE_TRIAL_MSO_NAME, service.session().user().getMsoName());
    }

    @Test
    public void downloadGetsTheManifestAndAssetsAndKeepsALicencePerDevice() throws Exception {
        signIn("skydish");
        service.fetchSession();
        // The MPD is fetched from the movie's HD URL and parsed into separate video and audio file
        // URLs.
        MPD mpd = service.getMPD(service.getMovie("108").getHdUrl());
        assertTrue(mpd.getBaseURL(), mpd.getBaseURL().endsWith("/media/108/108_video.mp4"));
        assertTrue(mpd.getAudioUrl(), mpd.getAudioUrl().endsWith("/media/108/108_audio.mp4"));
        OVXAsset assets = service.getOVXAssets("108");
        assertEquals(2, assets.getPrerolls().size());
        assertEquals(30, assets.getPlayDurationDays());
        // downloadCompleted succeeds only while the device holds the licence. After
        // deleteDRMLicense, the same call gets a 404, which arrives as a NoResultException
        // carrying httpCode.
        service.downloadCompleted("108");
        service.deleteDRMLicense("108");
        try {
            service.downloadCompleted("108");
            fail("the licence was released");
        } catch (NoResultException expected) {
            assertEquals(404, expected.httpCode);
        }
    }
}
