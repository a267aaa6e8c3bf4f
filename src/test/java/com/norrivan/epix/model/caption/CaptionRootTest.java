/*
 * Writes TTML caption documents to temporary files and parses them with
 * EpixService.getCaptionRoot, which is built with null arguments because only its file parser is
 * used. The checks cover timecodes turned into milliseconds, styles and regions attached to a
 * paragraph by id, and drop-frame timing that follows the frame-rate multiplier.
 */
package com.norrivan.epix.model.caption;

import static org.junit.Assert.*;

import android.graphics.Color;

import com.norrivan.epix.service.EpixService;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A caption file as downloaded for offline playback, parsed by EpixService.getCaptionRoot(File). */
@RunWith(RobolectricTestRunner.class)
public class CaptionRootTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * ttp:frameRate 30 makes the last timecode field a frame count out of 30; only the first
     * paragraph names s1 and r1.
     */
    static final String TTML = """
        <tt xmlns="http://www.w3.org/ns/ttml" xmlns:tts="http://www.w3.org/ns/ttml#styling"
            xmlns:ttp="http://www.w3.org/ns/ttml#parameter" ttp:frameRate="30">
          <head>
            <styling><style xml:id="s1" tts:color="#FF0000" tts:backgroundColor="#00FF0080"/></styling>
            <layout><region xml:id="r1" tts:origin="10% 80%" tts:extent="80% 10%"/></layout>
          </head>
          <body><div>
            <p begin="00:00:01:15" end="00:00:03:00" region="r1" style="s1">Line one<br/>line two</p>
            <p begin="00:01:00:00" end="00:01:02:15">Later</p>
          </div></body>
        </tt>""";

    @Test
    public void parsesTimingStylesAndRegions() throws Exception {
        File file = tmp.newFile("captions.xml");
        Files.write(file.toPath(), TTML.getBytes("UTF-8"));
        CaptionRoot root = new EpixService(null, null).getCaptionRoot(file);

        assertEquals(2, root.lines.size());
        CaptionParagraph first = root.lines.get(0);
        // 00:00:01:15 is 1 s plus 15 of 30 frames, 1500 ms; 00:01:02:15 in the same way gives the
        // 62500 ms checked below.
        assertEquals(1500, first.startInstant);
        assertEquals(3000, first.endInstant);
        assertEquals(62500, root.lines.get(1).endInstant);
        // The end instant is inclusive: a point at 3000 ms overlaps, while a span from 3001 ms
        // does not.
        assertTrue(first.getInterval().intersects(new Interval(3000, 3000)));
        assertFalse(first.getInterval().intersects(new Interval(3001, 3030)));

        assertEquals(Color.RED, first.color());
        // TTML writes RRGGBBAA, so 00FF0080 is half-transparent green, moved into Android's ARGB
        // order as 0x8000FF00.
        assertEquals(0x8000FF00, first.backgroundColor());
        assertNotNull(first.region());
        // A paragraph with no style falls back to white.
        assertEquals(Color.WHITE, root.lines.get(1).color());
    }

    /** 00:01:00;02 is frame 1800 of a 29.97 fps drop-frame count, 60.06 s in. */
    @Test
    public void dropFrameTimecodeCountsNominalFrames() throws Exception {
        File file = tmp.newFile("ntsc.xml");
        Files.write(file.toPath(), """
            <tt xmlns="http://www.w3.org/ns/ttml" xmlns:ttp="http://www.w3.org/ns/ttml#parameter"
                ttp:frameRate="30" ttp:frameRateMultiplier="1000 1001" ttp:dropMode="dropNTSC">
              <head/><body><div><p begin="00:01:00:02" end="00:10:00:00">Late</p></div></body>
            </tt>""".getBytes("UTF-8"));
        CaptionParagraph line = new EpixService(null, null).getCaptionRoot(file).lines.get(0);
        assertEquals(60060, line.startInstant, 1);
        // Ten minutes of drop-frame count skip 2 frames in each of 9 minutes, leaving 17982
        // frames; at 30000/1001 fps that is 599999.4 ms, inside the 1 ms tolerance.
        assertEquals(600000, line.endInstant, 1);
    }
}
