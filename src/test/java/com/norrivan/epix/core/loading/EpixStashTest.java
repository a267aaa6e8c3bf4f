package com.norrivan.epix.core.loading;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norrivan.epix.EpixApp;
import com.norrivan.epix.core.posture.Posture;
import com.norrivan.epix.core.posture.PostureWatcher;
import com.norrivan.epix.model.IMediaCollection;
import com.norrivan.epix.model.MediaItemPointer;
import com.norrivan.epix.model.MediaPointer;
import com.norrivan.epix.model.Movie;
import com.norrivan.epix.model.SetMoviePositionArgs.PlaybackDevice;
import com.norrivan.epix.model.exceptions.epix.AuthException;
import com.norrivan.epix.parts.media.QueueSortMethod;
import com.norrivan.epix.service.EpixService;
import com.norrivan.standin.StandInServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** EpixStash against the stand-in server: what it tells the screens, and what it keeps while offline. */
@RunWith(RobolectricTestRunner.class)
public class EpixStashTest {
    private EpixApp app;
    private EpixStash stash;
    /**
     * Only the watcher from setUp fills this list; JUnit builds a new test instance for each test,
     * so every test starts with it empty.
     */
    private final List<String> notified = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandInServer.shared();
        app = EpixApp.instance();
        stash = app.stash();
        app.posture().watch(new PostureWatcher() {
            @Override
            protected void invoke(Posture posture) {
                if (posture.notifyAuthenticationChange.isDirty()) notified.add("authentication");
                if (posture.notifyQueueChange.isDirty()) notified.add("queue");
                if (posture.notifyHistoryChange.isDirty()) notified.add("history");
            }
        });
    }

    @Test
    public void signInIsAnnouncedAndQueueAndHistoryFollowTheUser() throws Exception {
        try {
            // A fresh session has no user, so the setup calls end in AuthException, yet the
            // settings fetched before that are kept.
            stash.doSetupCalls();
            fail("a guest session");
        } catch (AuthException expected) {
        }
        assertTrue(stash.settings().enableFreeTrails);
        assertFalse(stash.hasUser());

        // Plays the provider sign-in step as a browser would, with the app's own session token, so
        // the server binds the provider to that session; the 302 itself is the success signal,
        // hence no redirect following.
        HttpURLConnection choose = (HttpURLConnection) new URL(EpixService.API_URL + "user_session/new?mso_name=riverfiber&step=1").openConnection();
        choose.setRequestProperty("X-Session-Token", stash.session().token);
        choose.setInstanceFollowRedirects(false);
        assertEquals(302, choose.getResponseCode());
        // Only this call asks the server again and finds the user now on the session.
        assertTrue(stash.ensureHasUser());
        assertEquals("riverfiber", stash.user().getMsoName());
        // Nothing is recorded until the looper runs the posted notification.
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("authentication"), notified);

        app.posture().queueSortMethod.set(QueueSortMethod.ALPHABETICAL).commit();
        stash.addToQueue(new MediaItemPointer("112"));
        stash.addToQueue(new MediaItemPointer("101"));
        shadowOf(getMainLooper()).idle();
        List<String> titles = titles(stash.getQueue(1, 50));
        assertTrue(titles.toString(), titles.containsAll(List.of("Letters to Winter", "Harbor Lights")));
        List<String> sorted = new ArrayList<>(titles);
        sorted.sort(String.CASE_INSENSITIVE_ORDER);
        // Comparing with a case-insensitive sorted copy checks the order the committed sort method
        // asks for, not just the contents.
        assertEquals(sorted, titles);

        Movie movie = stash.getMovie(new MediaItemPointer("101"));
        // The history assertion below relies on this playlist fetch to find an entry.
        stash.getPlaylist(movie);
        assertFalse(stash.getHistory(1, 50).mediaContents().isEmpty());
        stash.clearHistory();
        assertTrue(stash.getHistory(1, 50).mediaContents().isEmpty());
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("authentication", "queue", "history"), notified);
    }

    @Test
    public void positionSavedOfflineReachesTheServerWhenTheNetworkReturns() throws Exception {
        try {
            stash.doSetupCalls();
        } catch (AuthException guest) {
        }
        Movie movie = stash.getMovie(new MediaItemPointer("103"));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();

        shadowOf(cm).setActiveNetworkInfo(null);
        stash.setMoviePosition(movie, 42, PlaybackDevice.device);

        shadowOf(cm).setActiveNetworkInfo(network);
        // The server still reports 0, which shows nothing was sent while offline.
        assertEquals(0, stash.getMoviePosition(movie));
        stash.onNetworkStatusChange();
        // The replay finishes off the main thread, so each round advances the looper 100 ms and
        // sleeps 20 ms; after 100 rounds (about 2 s of real time) the assertion below reports the
        // failure.
        for (int i = 0; i < 100 && stash.getMoviePosition(movie) != 42; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(42, stash.getMoviePosition(movie));
    }

    private static List<String> titles(IMediaCollection collection) {
        List<String> titles = new ArrayList<>();
        for (MediaPointer item : collection.mediaContents()) titles.add(item.title);
        return titles;
    }
}
