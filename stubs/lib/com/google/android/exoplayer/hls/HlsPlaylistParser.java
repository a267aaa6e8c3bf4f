// Stand-in for ExoPlayer v1's HlsPlaylistParser: reads an M3U8 text. #EXT-X-STREAM-INF lines make it a master
// playlist (the next URI line is a variant, resolved against the playlist URL); otherwise it is a media
// playlist whose duration is the sum of its #EXTINF:<seconds> tags.
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.util.ManifestFetcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class HlsPlaylistParser implements ManifestFetcher.Parser<HlsPlaylist> {

    @Override
    public HlsPlaylist parse(String connectionUrl, InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        String line = reader.readLine();
        if (line == null || !line.trim().startsWith("#EXTM3U")) {
            throw new IOException("Not an M3U8 playlist: " + connectionUrl);
        }
        List<String> variants = new ArrayList<String>();
        boolean variantNext = false;
        double seconds = 0;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.startsWith("#EXT-X-STREAM-INF")) {
                variantNext = true;
            } else if (line.startsWith("#EXTINF:")) {
                String value = line.substring(8);
                int comma = value.indexOf(',');
                seconds += Double.parseDouble(comma < 0 ? value : value.substring(0, comma));
            } else if (variantNext && line.length() > 0 && !line.startsWith("#")) {
                variants.add(new URL(new URL(connectionUrl), line).toString());
                variantNext = false;
            }
        }
        // This stub does not read #EXT-X-ENDLIST, so a live playlist also gets the sum as its
        // duration, where ExoPlayer reports an unknown duration for live HLS.
        return new HlsPlaylist(connectionUrl, variants, Math.round(seconds * 1000));
    }
}
