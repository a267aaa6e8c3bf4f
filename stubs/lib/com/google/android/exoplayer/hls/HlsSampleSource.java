// Stand-in for ExoPlayer v1's HlsSampleSource: yields no samples; its duration is the chunk source's media
// playlist duration, loaded once for all the renderers that share it.
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.SampleSource;

import java.io.IOException;

public final class HlsSampleSource implements SampleSource {

    private final HlsChunkSource chunkSource;
    private Long durationMs;

    public HlsSampleSource(HlsChunkSource chunkSource, DefaultLoadControl loadControl, int bufferSizeContribution) {
        this.chunkSource = chunkSource;
    }

    @Override
    public synchronized long loadDurationMs() throws IOException {
        if (durationMs == null) {
            durationMs = chunkSource.loadDurationMs();
        }
        return durationMs;
    }
}
