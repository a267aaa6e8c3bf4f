// Stand-in for ExoPlayer v1's ExtractorOutput: receives what an Extractor finds.
package com.google.android.exoplayer.extractor;

import com.google.android.exoplayer.drm.DrmInitData;

public interface ExtractorOutput {

    TrackOutput track(int trackId);

    void endTracks();

    void seekMap(SeekMap seekMap);

    void drmInitData(DrmInitData drmInitData);
}
