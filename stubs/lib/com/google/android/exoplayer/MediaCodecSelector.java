// Stand-in for ExoPlayer v1's MediaCodecSelector: the stand-in renderers pick no codec.
package com.google.android.exoplayer;

public final class MediaCodecSelector {

    public static final MediaCodecSelector DEFAULT = new MediaCodecSelector();

    private MediaCodecSelector() {
    }
}
