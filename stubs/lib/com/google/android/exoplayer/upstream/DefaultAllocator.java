// Stand-in for ExoPlayer v1's DefaultAllocator: the stand-in buffers no media, so it allocates nothing.
package com.google.android.exoplayer.upstream;

public final class DefaultAllocator implements Allocator {

    public DefaultAllocator(int individualAllocationSize) {
    }
}
