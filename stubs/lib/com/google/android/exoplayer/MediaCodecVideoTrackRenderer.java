// Stand-in for ExoPlayer v1's MediaCodecVideoTrackRenderer: inert; it draws nothing on the surface it is sent,
// so the event listener is never called.
package com.google.android.exoplayer;

import android.content.Context;
import android.media.MediaCodec;
import android.os.Handler;
import android.view.Surface;

public class MediaCodecVideoTrackRenderer extends MediaCodecTrackRenderer {

    public static final int MSG_SET_SURFACE = 1;

    public interface EventListener {
        void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e);
        void onCryptoError(MediaCodec.CryptoException e);
        void onDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs);
        void onDroppedFrames(int count, long elapsedMs);
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
        void onDrawnToSurface(Surface surface);
    }

    public MediaCodecVideoTrackRenderer(Context context, SampleSource source, MediaCodecSelector mediaCodecSelector,
            int videoScalingMode, long allowedJoiningTimeMs, Handler eventHandler, EventListener eventListener,
            int maxDroppedFrameCountToNotify) {
        // Only the source is kept: ExoPlayer applies the scaling mode, joining time and
        // dropped-frame threshold, but this stub does nothing with them.
        super(source);
    }
}
