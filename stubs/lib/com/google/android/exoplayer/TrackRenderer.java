// Stand-in for ExoPlayer v1's TrackRenderer: inert, it renders nothing.
package com.google.android.exoplayer;

import java.io.IOException;

public abstract class TrackRenderer {

    /** Messages sent through ExoPlayer.blockingSendMessage; renderers that need none ignore them. */
    void handleMessage(int messageType, Object message) {
    }

    /** The duration of the media this renderer would play, ExoPlayer.UNKNOWN_TIME when it has none. */
    abstract long loadDurationMs() throws IOException;
}
