// Stand-in for ExoPlayer v1's DefaultBandwidthMeter: the stand-in adapts to no bandwidth, so it measures nothing.
package com.google.android.exoplayer.upstream;

import android.os.Handler;

public final class DefaultBandwidthMeter {

    public DefaultBandwidthMeter() {
    }

    public DefaultBandwidthMeter(Handler eventHandler, Object eventListener) {
    }
}
