// Stand-in for ExoPlayer v1's DefaultExtractorInput: reads an opened DataSource from a known position.
package com.google.android.exoplayer.extractor;

import com.google.android.exoplayer.upstream.DataSource;

import java.io.EOFException;
import java.io.IOException;

public final class DefaultExtractorInput implements ExtractorInput {

    private final DataSource dataSource;
    private final long length;
    private long position;

    /** length is the absolute end of the input, or -1 when unknown. */
    public DefaultExtractorInput(DataSource dataSource, long position, long length) {
        this.dataSource = dataSource;
        this.position = position;
        this.length = length;
    }

    @Override
    public boolean readFully(byte[] target, int offset, int length) throws IOException, InterruptedException {
        int done = 0;
        while (done < length) {
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            int read = dataSource.read(target, offset + done, length - done);
            if (read == -1) {
                if (done == 0) {
                    return false;
                }
                throw new EOFException();
            }
            done += read;
            position += read;
        }
        return true;
    }

    @Override
    public void skipFully(int length) throws IOException, InterruptedException {
        byte[] scratch = new byte[Math.min(length, 64 * 1024)];
        while (length > 0) {
            int chunk = Math.min(length, scratch.length);
            if (!readFully(scratch, 0, chunk)) {
                throw new EOFException();
            }
            length -= chunk;
        }
    }

    @Override
    public long getPosition() {
        return position;
    }

    @Override
    public long getLength() {
        return length;
    }

    @Override
    public void resetPeekPosition() {
    }
}
