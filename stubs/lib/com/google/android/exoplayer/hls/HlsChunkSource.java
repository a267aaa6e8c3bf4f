// Stand-in for ExoPlayer v1's HlsChunkSource: loads no chunks; it finds the media playlist (the playlist given,
// or the first variant of a master playlist, loaded through the data source) for its duration.
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.util.ManifestFetcher;

import java.io.IOException;

public final class HlsChunkSource {

    private final DataSource dataSource;
    private final HlsPlaylist playlist;

    public HlsChunkSource(boolean isMaster, DataSource dataSource, String playlistUrl, HlsPlaylist playlist,
            DefaultHlsTrackSelector trackSelector, DefaultBandwidthMeter bandwidthMeter,
            PtsTimestampAdjusterProvider timestampAdjusterProvider, int adaptiveMode) {
        // This stub ignores the track selector, bandwidth meter and adaptive mode, so it never
        // switches variants as ExoPlayer does.
        this.dataSource = dataSource;
        this.playlist = playlist;
    }

    long loadDurationMs() throws IOException {
        HlsPlaylist media = playlist;
        if (!media.variantUris.isEmpty()) {
            media = new ManifestFetcher<HlsPlaylist>(media.variantUris.get(0), dataSource, new HlsPlaylistParser())
                    .load();
        }
        return media.durationMs;
    }
}
