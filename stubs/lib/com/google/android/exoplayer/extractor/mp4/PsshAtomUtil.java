// Stand-in for ExoPlayer v1's PsshAtomUtil: takes the scheme-specific data out of a whole pssh box (version 0
// or 1) when its system id is the one asked for; null otherwise or when the box is malformed.
package com.google.android.exoplayer.extractor.mp4;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.UUID;

public final class PsshAtomUtil {

    private PsshAtomUtil() {
    }

    public static byte[] parseSchemeSpecificData(byte[] atom, UUID uuid) {
        try {
            ByteBuffer box = ByteBuffer.wrap(atom);
            if (box.getInt() != atom.length || box.getInt() != 0x70737368) { // "pssh"
                return null;
            }
            int version = box.get();
            box.position(box.position() + 3);
            UUID systemId = new UUID(box.getLong(), box.getLong());
            if (!systemId.equals(uuid)) {
                return null;
            }
            if (version == 1) {
                int keyIdCount = box.getInt();
                box.position(box.position() + 16 * keyIdCount);
            }
            int dataSize = box.getInt();
            if (dataSize != box.remaining()) {
                return null;
            }
            byte[] data = new byte[dataSize];
            box.get(data);
            return data;
        } catch (BufferUnderflowException | IllegalArgumentException e) {
            return null;
        }
    }
}
