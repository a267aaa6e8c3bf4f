// Stand-in for ExoPlayer v1's DrmInitData: the DRM init data of a stream, by scheme UUID.
package com.google.android.exoplayer.drm;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class DrmInitData {

    public static final class SchemeInitData {
        public final String mimeType;
        public final byte[] data;

        public SchemeInitData(String mimeType, byte[] data) {
            this.mimeType = mimeType;
            this.data = data;
        }
    }

    private final Map<UUID, SchemeInitData> schemes = new HashMap<UUID, SchemeInitData>();

    public void put(UUID schemeUuid, SchemeInitData initData) {
        schemes.put(schemeUuid, initData);
    }

    public SchemeInitData get(UUID schemeUuid) {
        return schemes.get(schemeUuid);
    }
}
