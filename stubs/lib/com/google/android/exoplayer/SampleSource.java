// Stand-in for ExoPlayer v1's SampleSource: a source of media that yields only its duration (nothing is decoded).
package com.google.android.exoplayer;

import java.io.IOException;

public interface SampleSource {

    /** Loads what the duration needs (may block on I/O); ExoPlayer.UNKNOWN_TIME when unknown. */
    long loadDurationMs() throws IOException;
}
