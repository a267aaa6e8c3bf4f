// Stand-in for ExoPlayer v1's ExtractorSampleSource: only its failure for input that no extractor reads.
package com.google.android.exoplayer.extractor;

import java.io.IOException;

public final class ExtractorSampleSource {

    private ExtractorSampleSource() {
    }

    public static final class UnrecognizedInputFormatException extends IOException {

        public UnrecognizedInputFormatException(Extractor[] extractors) {
            // This stub gives a count, where ExoPlayer lists the extractor class names.
            super("None of the available extractors (" + extractors.length + ") could read the stream.");
        }
    }
}
