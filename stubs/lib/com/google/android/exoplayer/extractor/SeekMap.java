// Stand-in for ExoPlayer v1's SeekMap: whether a stream can be seeked.
package com.google.android.exoplayer.extractor;

public interface SeekMap {

    boolean isSeekable();
}
