// Stand-in for ExoPlayer v1's MediaCodecTrackRenderer: a renderer over a SampleSource that decodes nothing.
package com.google.android.exoplayer;

import java.io.IOException;

public abstract class MediaCodecTrackRenderer extends TrackRenderer {

    public static class DecoderInitializationException extends Exception {
    }

    private final SampleSource source;

    MediaCodecTrackRenderer(SampleSource source) {
        this.source = source;
    }

    @Override
    long loadDurationMs() throws IOException {
        return source.loadDurationMs();
    }
}
