// Stand-in for ExoPlayer v1's PtsTimestampAdjusterProvider: no samples are read, so no timestamps are adjusted.
package com.google.android.exoplayer.hls;

public final class PtsTimestampAdjusterProvider {
}
