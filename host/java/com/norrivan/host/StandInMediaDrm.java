package com.norrivan.host;

import android.media.MediaDrm;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

/**
 * Stands in for the device's DRM module (android.media.MediaDrm), which Robolectric lacks: a session opens and a key
 * request carries the content's init data to the app's licence server. It decrypts nothing and stores no keys (the
 * licence server stand-in refuses every key request). Registered in src/test/resources/robolectric.properties.
 */
@Implements(MediaDrm.class)
public class StandInMediaDrm {
    private static int sessions;

    @Implementation
    protected byte[] openSession() {
        return new byte[]{(byte) ++sessions};
    }

    @Implementation
    protected MediaDrm.KeyRequest getKeyRequest(byte[] scope, byte[] init, String mimeType, int keyType,
                                                HashMap<String, String> optionalParameters) {
        MediaDrm.KeyRequest request = ReflectionHelpers.callConstructor(MediaDrm.KeyRequest.class);
        ReflectionHelpers.setField(request, "mData", init != null ? init : scope);
        return request;
    }
}
