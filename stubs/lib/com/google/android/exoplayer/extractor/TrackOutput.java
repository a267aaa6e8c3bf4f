// Stand-in for ExoPlayer v1's TrackOutput: the stand-in extractor writes no samples to it.
package com.google.android.exoplayer.extractor;

public interface TrackOutput {
}
