// Stand-in for ExoPlayer v1's ExoPlaybackException: the failure the stand-in player reports, with its cause.
package com.google.android.exoplayer;

public final class ExoPlaybackException extends Exception {

    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
