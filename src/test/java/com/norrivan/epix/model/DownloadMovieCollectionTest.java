/*
 * Builds a downloaded-movie record from a parsed DASH manifest and OVX asset JSON, saves the
 * collection to movies.xml in a temporary folder, then loads that file into a fresh collection and
 * checks each field and derived file path. The manifest decides which media URLs are resolved, and
 * the asset JSON supplies the prerolls and the caption path. The movie file is written only after
 * saving, so the reloaded progress shows that progress is measured from the file on disk at load
 * time.
 */
package com.norrivan.epix.model;

import static org.junit.Assert.*;

import com.norrivan.epix.support.XmlSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** files/OVX/movies.xml as the downloads job writes it and reads it back on the next start. */
@RunWith(RobolectricTestRunner.class)
public class DownloadMovieCollectionTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Two video representations at different bandwidths and one audio representation with an
     * absolute URL; the relative BaseURLs resolve against the folder of the manifest's own URL.
     */
    static final String MANIFEST = """
        <MPD xmlns="urn:mpeg:dash:schema:mpd:2011" type="static"><BaseURL>media/</BaseURL><Period>
          <AdaptationSet mimeType="video/mp4">
            <Representation id="v1" bandwidth="800000"><BaseURL>night_sd.mp4</BaseURL></Representation>
            <Representation id="v2" bandwidth="4000000"><BaseURL>night_hd.mp4</BaseURL></Representation>
          </AdaptationSet>
          <AdaptationSet contentType="audio"><Representation id="a1" bandwidth="128000">
            <BaseURL>http://cdn.test/audio/night_en.m4a</BaseURL></Representation></AdaptationSet>
        </Period></MPD>""";

    /**
     * The video entry becomes a preroll and the textstream entry the caption path;
     * protocol-relative paths gain the http: scheme.
     */
    static final String OVX_ASSETS = """
        {"movie": {"id": "42", "play_duration": 30, "playlist": [
          {"type": "poster", "path": "//img.test/42.jpg"}, {"type": "video", "path": "http://media.test/pre1.mp4"},
          {"type": "movie", "path": "http://media.test/42/hd.mpd"}, {"type": "textstream", "path": "//media.test/42.xml"}]}}""";

    @Test
    public void downloadSurvivesSaveAndLoad() throws Exception {
        String mpdUrl = "http://media.test/ovx/42/hd.mpd";
        MPD mpd = new MPD(XmlSupport.parse(MANIFEST.getBytes("UTF-8")).getDocumentElement(), mpdUrl);
        // The 4000000 representation is chosen over the 800000 one, and media/ then night_hd.mp4
        // are appended to the folder holding hd.mpd.
        assertEquals("http://media.test/ovx/42/media/night_hd.mp4", mpd.getBaseURL());
        assertEquals("http://cdn.test/audio/night_en.m4a", mpd.getAudioUrl());
        OVXAsset assets = new OVXAsset(new JSONObject(OVX_ASSETS));
        mpd.setOvxAsset(assets);

        File metadata = new File(tmp.newFolder("OVX"), "movies.xml");
        File movies = tmp.newFolder("Movies");
        DownloadMovieCollection collection = new DownloadMovieCollection();
        // Loading before the file exists is accepted and binds the collection to that path, which
        // the argument-free save() below uses.
        collection.load(metadata);
        Movie movie = Movie.fromJson(new JSONObject(ServerJsonTest.MOVIE).getJSONObject("movie"));
        DownloadMediaItem item = collection.create(movie, "http://img.test/42m.jpg", assets, movies, mpd);
        item.setDaysExpiresIn(7);
        item.updateDownloadProgress(0, 2048);
        assertTrue(collection.add(item));
        collection.save();
        // Written after save, these 512 bytes are what the reloaded item reports as downloaded.
        Files.write(item.getMovieFile().toPath(), new byte[512]);

        DownloadMovieCollection reloaded = new DownloadMovieCollection();
        reloaded.load(metadata);
        DownloadMediaItem back = reloaded.get("42");
        assertEquals(1, reloaded.getAll().size());
        assertEquals("Night Train", back.getTitle());
        assertEquals(Arrays.asList("Drama", "Thriller"), back.getGenres());
        assertEquals(item.expires, back.expires);
        assertEquals(new File(movies, "night_hd.mp4"), back.getMovieFile());
        assertEquals(new File(movies, "night_en.m4a"), back.getAudioFile());
        // Each local name is the last segment of its remote URL, placed in the movies folder.
        assertEquals(new File(movies, "hd.mpd"), back.getMpdFile());
        assertEquals(mpdUrl, back.getMpd().getMpdUrl());
        assertEquals("http://media.test/42.xml", back.getMpd().getOvxAsset().getCaptionPath());
        assertEquals(Arrays.asList("http://media.test/pre1.mp4"), back.getOVXAsset().getPrerolls());
        assertEquals(item.getPrerollFiles(), back.getPrerollFiles());
        assertEquals(512, back.downloadedBytes);
        // 512 of the 2048 total bytes given to updateDownloadProgress is 25 percent.
        assertEquals(25, back.getDownloadProgress());
        assertFalse(back.isDownloading);
    }
}
