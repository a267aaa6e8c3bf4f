/*
 * Checks that WidevineTestMediaDrmCallback turns a licence refusal from StandInServer into a
 * DrmServerException whose message is the server's reason. The test first fetches the title's OVX
 * assets so that this device holds the licence, and expects ACTIVE_OVX_LICENSE_EXISTS. It then
 * deletes that licence and expects LICENSE_REFUSED. assertRefused builds the MediaDrm key request
 * that the callback sends.
 */
package com.norrivan.epix.parts.player.epixPlayer.players.ovx;

import static com.norrivan.epix.AppUnderTest.signIn;
import static org.junit.Assert.*;

import android.media.MediaDrm;

import com.norrivan.epix.EpixApp;
import com.norrivan.epix.core.loading.DrmServerException;
import com.norrivan.epix.core.loading.EpixStash;
import com.norrivan.standin.StandInServer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The download licence requests against the stand-in licence endpoint, which grants no keys. */
@RunWith(RobolectricTestRunner.class)
public class WidevineTestMediaDrmCallbackTest {

    @Test
    public void refusalsCarryTheServersReasonSoTheFetcherCanReleaseAndRetry() throws Exception {
        // The shared server is started first because signIn and the stash both talk to it.
        StandInServer.shared();
        signIn("skydish");
        EpixStash stash = EpixApp.instance().stash();

        // the download's assets give this device the title's licence
        stash.getOVXAssets("108");
        WidevineTestMediaDrmCallback callback = new WidevineTestMediaDrmCallback(stash, "108");
        assertRefused(callback, "ACTIVE_OVX_LICENSE_EXISTS");
        // The second assert depends on this deletion: once the licence is released, the same
        // callback is refused for a different reason, so the two asserts must stay in this order.
        stash.deleteDRMLicense("108");
        assertRefused(callback, "LICENSE_REFUSED");
    }

    private static void assertRefused(WidevineTestMediaDrmCallback callback, String reason) throws Exception {
        // The key request is built through reflection from its declared constructor, and its
        // private mData field is then set, because the test cannot get one from a real DRM
        // session.
        Constructor<MediaDrm.KeyRequest> make = MediaDrm.KeyRequest.class.getDeclaredConstructor();
        make.setAccessible(true);
        MediaDrm.KeyRequest request = make.newInstance();
        Field data = MediaDrm.KeyRequest.class.getDeclaredField("mData");
        data.setAccessible(true);
        data.set(request, new byte[] {8, 1});
        try {
            // Any scheme UUID is passed. The call must throw, so reaching fail means that keys
            // were granted.
            callback.executeKeyRequest(UUID.randomUUID(), request);
            fail("the stand-in grants no keys");
        } catch (DrmServerException refused) {
            // The message must equal the server's reason string exactly.
            assertEquals(reason, refused.getMessage());
        }
    }
}
