// Stand-in for ExoPlayer v1's HlsPlaylist: a parsed HLS playlist, either a master playlist (its variant URIs)
// or a media playlist (the sum of its segment durations).
package com.google.android.exoplayer.hls;

import java.util.List;

public final class HlsPlaylist {

    public final String baseUri;
    /** absolute URIs of the variant media playlists; empty for a media playlist */
    final List<String> variantUris;
    /** sum of the #EXTINF durations of a media playlist */
    final long durationMs;

    HlsPlaylist(String baseUri, List<String> variantUris, long durationMs) {
        this.baseUri = baseUri;
        this.variantUris = variantUris;
        this.durationMs = durationMs;
    }
}
