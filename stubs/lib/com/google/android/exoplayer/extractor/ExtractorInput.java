// Stand-in for ExoPlayer v1's ExtractorInput: a forward-only read of a byte range.
package com.google.android.exoplayer.extractor;

import java.io.IOException;

public interface ExtractorInput {

    /** Reads exactly length bytes; false when the input ends before the first of them. */
    boolean readFully(byte[] target, int offset, int length) throws IOException, InterruptedException;

    void skipFully(int length) throws IOException, InterruptedException;

    /** Absolute position in the stream of the next byte read. */
    long getPosition();

    /** Absolute end of the input, or -1 when unknown. */
    long getLength();

    /** The stand-in input does not peek: the peek position is always the read position. */
    void resetPeekPosition();
}
