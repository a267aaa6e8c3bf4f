// Stand-in for ExoPlayer v1's Allocator: the stand-in buffers no media, so it hands out nothing.
package com.google.android.exoplayer.upstream;

public interface Allocator {
}
