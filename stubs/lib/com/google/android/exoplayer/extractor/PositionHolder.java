// Stand-in for ExoPlayer v1's PositionHolder: the byte position an extractor asks to continue from.
package com.google.android.exoplayer.extractor;

public final class PositionHolder {

    public long position;
}
