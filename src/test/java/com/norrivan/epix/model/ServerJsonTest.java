/*
 * Parses canned bodies shaped like the server's movie, series, collection and device-session
 * responses into models and checks derived values as well as copied ones. MOVIE is package-visible
 * because DownloadMovieCollectionTest builds its download from it. Series parsing walks nested
 * items of type season and episode. Session parsing separates a user session, a guest session and
 * a body with no usable token.
 */
package com.norrivan.epix.model;

import static org.junit.Assert.*;

import com.norrivan.epix.model.exceptions.generic.NoSessionException;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Models parsed from the bodies of GET movies/{id}, GET series/{id} and POST sessions. */
@RunWith(RobolectricTestRunner.class)
public class ServerJsonTest {

    /**
     * Posters mix protocol-relative and absolute URLs, duration is in seconds, and ovx.assets
     * holds an SD and an HD manifest URL.
     */
    static final String MOVIE = """
        {"movie": {"id": 42, "title": "Night Train", "short_name": "night-train", "duration": 5430,
          "release_year": 2014, "mpaa_rating": "R", "genres": ["Drama", "Thriller"],
          "images": {"poster": {"2_3": {"small": "//img.test/42s.jpg", "large": "http://img.test/42l.jpg"}}},
          "entitlements": {"playable": true, "ovx_enabled": true, "start_date": "2016-09-01T00:00:00Z"},
          "credits": [{"type": "actor", "role": "Ann", "name": "A. Actor"}],
          "current_user": {"queued": true, "queue_item_id": "q7"},
          "extras": {"images": {"stills": []}, "videos": {"trailers": []}},
          "ovx": {"assets": {"sd": "http://media.test/42/sd.mpd", "hd": "http://media.test/42/hd.mpd"}},
          "resumable": true}}""";

    @Test
    public void movie() throws Exception {
        Movie movie = Movie.fromJson(new JSONObject(MOVIE).getJSONObject("movie"));
        assertEquals("42", movie.id);
        assertEquals("Night Train", movie.getTitle());
        // 5430 s is 90.5 minutes, which comes out as 91, so the half minute rounds up instead of
        // being dropped.
        assertEquals(91, movie.minutes());
        assertEquals(Arrays.asList("Drama", "Thriller"), movie.getGenres());
        // The protocol-relative small poster gains the http: scheme.
        assertEquals("http://img.test/42s.jpg", movie.getPoster(IMedia.PosterSize.SMALL));
        assertEquals("http://img.test/42l.jpg", movie.posterLarge);
        assertFalse(movie.requiresAuthentication());
        assertTrue(movie.getEntitlements().isOVXEnabled());
        // start_date is read as UTC and compared in epoch milliseconds; end_date is absent from
        // the body, so it stays null.
        assertEquals(1472688000000L, movie.getEntitlements().startDate.getTime());
        assertNull(movie.getEntitlements().endDate);
        assertTrue(movie.isInQueue());
        assertTrue(movie.hasDetail());
        assertEquals(1, movie.actors().size());
        assertEquals("http://media.test/42/hd.mpd", movie.getHdUrl());
        assertTrue(movie.hasSavedPosition());
    }

    @Test
    public void series() throws Exception {
        String body = """
            {"series": {"id": "s1", "title": "Harbour", "years": "2015-2016", "genres": ["Crime"],
              "next_item": {"content": {"id": "e2", "title": "Two", "season_id": "se1"}},
              "items": [{"type": "season", "content": {"id": "se1", "title": "Season 1",
                "items": [{"type": "episode", "content": {"id": "e1", "title": "One"}},
                          {"type": "episode", "content": {"id": "e2", "title": "Two"}}]}}]}}""";
        Series series = Series.fromJson(new JSONObject(body).getJSONObject("series"));
        assertEquals("Harbour", series.title);
        // nextItem comes from next_item.content, separately from the seasons list.
        assertEquals("e2", series.nextItem.id);
        assertEquals(1, series.seasons.size());
        Season season = series.getSeasonById("se1");
        assertEquals("Season 1", season.title);
        assertEquals(2, season.episodes.size());
        assertEquals("One", season.episodes.get(0).title);
    }

    @Test
    public void seasonWithoutContentIsSkipped() throws Exception {
        // A bare series object, without the series wrapper, parses the same way.
        Series series = Series.fromJson(new JSONObject("""
            {"id": "s2", "next_item": {"content": {"id": "e9", "season_id": "se2"}}, "items": [{"type": "season"},
              {"type": "season", "content": {"id": "se2", "title": "Season 2", "items": []}}]}"""));
        // The season item without content is skipped instead of failing the parse, leaving only
        // the second season.
        assertEquals(1, series.seasons.size());
        assertEquals("Season 2", series.getSeasonById("se2").title);
    }

    @Test
    public void collectionPageKeepsItsType() throws Exception {
        MediaCollection collection = MediaCollection.fromJson(MediaCollectionPointer.MediaCollectionType.collection,
                new JSONObject("{\"id\": \"7\", \"title\": \"Staff Picks\"}"), new JSONArray());
        // The key joins the collection type's name and the id with a dot.
        assertEquals("collection.7", collection.key());
    }

    @Test
    public void deviceSession() throws Exception {
        EpixSession session = new EpixSession(new JSONObject("""
            {"device_session": {"session_token": "tok1", "service_level": "full",
              "user": {"user_id": 7, "mso_name": "Cable Co", "mso_id": 3, "entitled": true,
                "ovx_enabled": true, "entitlement_status": "active",
                "msologos": {"small": "//img.test/s.png", "medium": "//img.test/m.png", "large": "//img.test/l.png"}}}}"""));
        assertEquals("tok1", session.token);
        // This header carries the token on the requests that use the session.
        assertEquals("tok1", session.getSessionHeaders().get("X-Session-Token"));
        assertTrue(session.hasUser());
        // The numeric user_id 7 comes back as the string "7".
        assertEquals("7", session.user().getUserId());
        assertTrue(session.user().ovxEnabled);
        assertTrue(session.user().hasLogo());
        // A request for 80 pixels picks the medium logo, again with http: added to its
        // protocol-relative URL.
        assertEquals("http://img.test/m.png", session.user().getProviderImage(80));

        // A token with no user object gives a guest session.
        EpixSession guest = new EpixSession(new JSONObject("{\"device_session\": {\"session_token\": \"tok2\"}}"));
        assertFalse(guest.hasUser());
        try {
            // An empty token is refused at construction with NoSessionException instead of
            // yielding a session.
            new EpixSession(new JSONObject("{\"device_session\": {\"session_token\": \"\"}}"));
            fail("a session without a token");
        } catch (NoSessionException expected) {
        }
    }
}
