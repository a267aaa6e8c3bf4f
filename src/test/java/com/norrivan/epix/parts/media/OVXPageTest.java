/*
 * Checks offline playback of a download. With no stored key set id, the OVX page shows its
 * no-licence text and sets no video; once one is stored, it plays the preroll file and then the
 * movie file. The test builds an MPD from inline XML, an OVXAsset and a Movie from JSON, and
 * creates a DownloadMediaItem in a download collection loaded from a temp directory, writing each
 * file the item expects. Playback is requested through the posture, and the VideoView's
 * Robolectric shadow reports which path it was given.
 */
package com.norrivan.epix.parts.media;

import static com.norrivan.epix.AppUnderTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.norrivan.epix.EpixActivity;
import com.norrivan.epix.EpixApp;
import com.norrivan.epix.R;
import com.norrivan.epix.model.DownloadMediaItem;
import com.norrivan.epix.model.MPD;
import com.norrivan.epix.model.Movie;
import com.norrivan.epix.model.OVXAsset;
import com.norrivan.epix.parts.downloads.DownloadPreferences;
import com.norrivan.epix.parts.player.epixPlayer.players.ovx.OvxFileUtils;
import com.norrivan.epix.support.XmlSupport;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

/** Offline playback of a download, opened as a download row's poster opens it. */
@RunWith(RobolectricTestRunner.class)
public class OVXPageTest {

    @After
    public void tearDown() {
        finish();
    }

    @Test
    public void playsPrerollThenMovieOnlyWithTheOfflineLicence() throws Exception {
        final EpixActivity activity = start();
        EpixApp app = EpixApp.instance();

        // The manifest has one video set and one audio set, each with a single representation; the
        // second argument is the manifest's own address.
        MPD mpd = new MPD(XmlSupport.parse(("<MPD><BaseURL>media/</BaseURL><Period>"
                + "<AdaptationSet mimeType=\"video/mp4\"><Representation bandwidth=\"1\"><BaseURL>night.mp4</BaseURL></Representation></AdaptationSet>"
                + "<AdaptationSet contentType=\"audio\"><Representation bandwidth=\"1\"><BaseURL>night.m4a</BaseURL></Representation></AdaptationSet>"
                + "</Period></MPD>").getBytes("UTF-8")).getDocumentElement(), "http://media.test/7/night.mpd");
        // The playlist has a video entry and a textstream entry, and the test later expects one
        // preroll file and one caption file for this item.
        OVXAsset assets = new OVXAsset(new JSONObject("{\"movie\": {\"id\": \"7\", \"play_duration\": 30, \"playlist\": ["
                + "{\"type\": \"video\", \"path\": \"http://media.test/pre.mp4\"}, {\"type\": \"textstream\", \"path\": \"http://media.test/7.xml\"}]}}"));
        Movie movie = Movie.fromJson(new JSONObject("{\"id\": \"7\", \"title\": \"Night\", \"duration\": 600}"));
        File movies = Files.createTempDirectory("movies").toFile();
        // The collection is loaded against a file in a new temp directory before create, so the
        // item is made under that directory.
        app.stash().getDownloadCollection().load(new File(movies, "movies.xml"));
        DownloadMediaItem item = app.stash().getDownloadCollection().create(movie, null, assets, movies, mpd);
        item.createDirectory();
        // Sixteen zero bytes only make the files exist; the test compares paths and never reads
        // the contents.
        for (File f : new File[] {item.getMovieFile(), item.getPrerollFiles().get(0), item.getCaptionFile()}) {
            Files.write(f.toPath(), new byte[16]);
        }

        // no key set id stored for it: nothing plays
        settle(() -> page(activity) instanceof LandingPage);
        app.posture().playOfflineMovie(item);
        ShadowVideoView video = settleOnVideo(activity);
        // Without a licence the video is never given a URI, and the page's no-licence text must be
        // visible.
        assertNull(video.getVideoURIString());
        assertTrue(shows(page(activity).getView(), activity.getString(R.string.ovxPage_noLicense)));

        // Storing a two-byte key set id for the item is the only change between the two runs.
        OvxFileUtils.writeKeySetId(app, item.id, new byte[] {1, 2}, new DownloadPreferences(app.posture()));
        // Rolling back to the landing page means the second playOfflineMovie opens a new OVX page.
        app.posture().rollback(activity);
        settle(() -> page(activity) instanceof LandingPage);
        app.posture().playOfflineMovie(item);
        final ShadowVideoView licensed = settleOnVideo(activity);
        // The URI can arrive after the page resumes, so the test waits for it instead of reading
        // it at once.
        settle(() -> licensed.getVideoURIString() != null);
        assertEquals(item.getPrerollFiles().get(0).getPath(), licensed.getVideoURIString());
        // Calling the completion listener by hand ends the preroll; the same VideoView must then
        // be given the movie file.
        licensed.getOnCompletionListener().onCompletion(null);
        assertEquals(item.getMovieFile().getPath(), licensed.getVideoURIString());
    }

    private static Fragment page(EpixActivity activity) {
        return fragment(activity, "FRAG_PAGE");
    }

    private static ShadowVideoView settleOnVideo(final EpixActivity activity) throws InterruptedException {
        // Waiting for isResumed as well as the type means the page's view, and so its VideoView,
        // exist before the shadow is taken.
        settle(() -> page(activity) instanceof OVXPage && page(activity).isResumed());
        return shadowOf((VideoView) page(activity).getView().findViewById(R.id.ovx_player));
    }

    /**
     * Searches the tree depth first for a TextView with exactly this text. A match counts only if
     * that TextView is itself VISIBLE, and a hidden match makes only that branch false, so its
     * siblings are still searched; the parents' visibility is never checked.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.getVisibility() == View.VISIBLE;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }
}
