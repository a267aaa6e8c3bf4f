// Stand-in for ExoPlayer v1's Extractor: pulls a container's structure out of an ExtractorInput.
package com.google.android.exoplayer.extractor;

import java.io.IOException;

public interface Extractor {

    int RESULT_CONTINUE = 0;
    int RESULT_SEEK = 1;
    int RESULT_END_OF_INPUT = -1;

    void init(ExtractorOutput output);

    int read(ExtractorInput input, PositionHolder seekPosition) throws IOException, InterruptedException;
}
