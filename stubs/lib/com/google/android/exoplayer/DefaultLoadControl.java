// Stand-in for ExoPlayer v1's DefaultLoadControl: nothing is buffered, so nothing is allocated.
package com.google.android.exoplayer;

import com.google.android.exoplayer.upstream.Allocator;

public final class DefaultLoadControl {

    public DefaultLoadControl(Allocator allocator) {
    }
}
