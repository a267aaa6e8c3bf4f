// Stand-in for ExoPlayer v1's FragmentedMp4Extractor: walks the top-level boxes of a fragmented MP4 up to the
// moov box, reports a track per trak (its tkhd track id), and the pssh boxes of the moov as DrmInitData
// (scheme = the pssh system id, data = the whole pssh box, mime type video/mp4). Samples are not read.
package com.google.android.exoplayer.extractor.mp4;

import com.google.android.exoplayer.drm.DrmInitData;
import com.google.android.exoplayer.extractor.Extractor;
import com.google.android.exoplayer.extractor.ExtractorInput;
import com.google.android.exoplayer.extractor.ExtractorOutput;
import com.google.android.exoplayer.extractor.PositionHolder;
import com.google.android.exoplayer.extractor.SeekMap;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public final class FragmentedMp4Extractor implements Extractor {

    private ExtractorOutput output;

    @Override
    public void init(ExtractorOutput output) {
        this.output = output;
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException, InterruptedException {
        byte[] header = new byte[16];
        while (true) {
            long boxStart = input.getPosition();
            if (!input.readFully(header, 0, 8)) {
                return RESULT_END_OF_INPUT;
            }
            ByteBuffer buffer = ByteBuffer.wrap(header);
            long size = buffer.getInt(0) & 0xFFFFFFFFL;
            String type = new String(header, 4, 4, StandardCharsets.ISO_8859_1);
            int headerSize = 8;
            if (size == 1) {
                input.readFully(header, 8, 8);
                size = buffer.getLong(8);
                headerSize = 16;
            } else if (size == 0) {
                if (input.getLength() == -1) {
                    return RESULT_END_OF_INPUT;
                }
                size = input.getLength() - boxStart;
            }
            if (size < headerSize) {
                throw new IOException("Bad MP4 box size " + size + " at " + boxStart);
            }
            long bodySize = size - headerSize;
            if (type.equals("moov")) {
                byte[] body = new byte[(int) bodySize];
                input.readFully(body, 0, body.length);
                onMoov(ByteBuffer.wrap(body));
                return RESULT_CONTINUE;
            }
            while (bodySize > 0) {
                int chunk = (int) Math.min(bodySize, Integer.MAX_VALUE);
                input.skipFully(chunk);
                bodySize -= chunk;
            }
        }
    }

    private void onMoov(ByteBuffer moov) {
        DrmInitData drmInitData = null;
        while (moov.remaining() >= 8) {
            int start = moov.position();
            int size = moov.getInt(start);
            String type = fourCc(moov, start + 4);
            if (size < 8 || size > moov.remaining()) {
                break;
            }
            if (type.equals("trak")) {
                int tkhd = findChild(moov, start + 8, start + size, "tkhd");
                if (tkhd >= 0) {
                    int version = moov.get(tkhd + 8);
                    output.track(moov.getInt(tkhd + 12 + (version == 1 ? 16 : 8)));
                }
            } else if (type.equals("pssh")) {
                UUID systemId = new UUID(moov.getLong(start + 12), moov.getLong(start + 20));
                byte[] box = Arrays.copyOfRange(moov.array(), start, start + size);
                if (drmInitData == null) {
                    drmInitData = new DrmInitData();
                }
                drmInitData.put(systemId, new DrmInitData.SchemeInitData("video/mp4", box));
            }
            moov.position(start + size);
        }
        output.endTracks();
        // This stub is always unseekable, since it skips sidx boxes; ExoPlayer's extractor reports
        // a seekable ChunkIndex built from a sidx box.
        output.seekMap(new SeekMap() {
            public boolean isSeekable() {
                return false;
            }
        });
        if (drmInitData != null) {
            output.drmInitData(drmInitData);
        }
    }

    private static int findChild(ByteBuffer buffer, int from, int to, String type) {
        while (from + 8 <= to) {
            int size = buffer.getInt(from);
            if (fourCc(buffer, from + 4).equals(type)) {
                return from;
            }
            if (size < 8) {
                return -1;
            }
            from += size;
        }
        return -1;
    }

    private static String fourCc(ByteBuffer buffer, int at) {
        return new String(buffer.array(), at, 4, StandardCharsets.ISO_8859_1);
    }
}
