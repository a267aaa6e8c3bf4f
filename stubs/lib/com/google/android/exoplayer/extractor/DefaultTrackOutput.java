// Stand-in for ExoPlayer v1's DefaultTrackOutput: the stand-in extractor writes no samples, so it holds none.
package com.google.android.exoplayer.extractor;

import com.google.android.exoplayer.upstream.Allocator;

public final class DefaultTrackOutput implements TrackOutput {

    public DefaultTrackOutput(Allocator allocator) {
    }
}
