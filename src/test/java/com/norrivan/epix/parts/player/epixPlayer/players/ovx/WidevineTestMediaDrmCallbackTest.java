package com.norrivan.epix.parts.player.epixPlayer.players.ovx;

import static org.junit.Assert.*;

import android.media.MediaDrm;

import com.norrivan.epix.EpixApp;
import com.norrivan.epix.core.loading.DrmServerException;
import com.norrivan.epix.core.loading.EpixStash;
import com.norrivan.epix.model.exceptions.epix.AuthException;
import com.norrivan.epix.service.EpixService;
import com.norrivan.standin.StandInServer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The download licence requests against the stand-in licence endpoint, which grants no keys. */
@RunWith(RobolectricTestRunner.class)
public class WidevineTestMediaDrmCallbackTest {

    @Test
    public void refusalsCarryTheServersReasonSoTheFetcherCanReleaseAndRetry() throws Exception {
        StandInServer.shared();
        EpixStash stash = EpixApp.instance().stash();
        try {
            stash.fetchSession();
        } catch (AuthException guest) {
            // a new device is a guest until its user picks a provider
        }
        String signInPage = get(stash, EpixService.URL_SIGN_IN, true).replace("&amp;", "&");
        Matcher link = Pattern.compile("href=\"(new\\?mso_name=skydish[^\"]*)\"").matcher(signInPage);
        assertTrue(signInPage, link.find());
        get(stash, new URL(new URL(EpixService.URL_SIGN_IN), link.group(1)).toString(), false);
        stash.fetchSession();

        // the download's assets give this device the title's licence
        stash.getOVXAssets("108");
        WidevineTestMediaDrmCallback callback = new WidevineTestMediaDrmCallback(stash, "108");
        assertRefused(callback, "ACTIVE_OVX_LICENSE_EXISTS");
        stash.deleteDRMLicense("108");
        assertRefused(callback, "LICENSE_REFUSED");
    }

    private static void assertRefused(WidevineTestMediaDrmCallback callback, String reason) throws Exception {
        Constructor<MediaDrm.KeyRequest> make = MediaDrm.KeyRequest.class.getDeclaredConstructor();
        make.setAccessible(true);
        MediaDrm.KeyRequest request = make.newInstance();
        Field data = MediaDrm.KeyRequest.class.getDeclaredField("mData");
        data.setAccessible(true);
        data.set(request, new byte[] {8, 1});
        try {
            callback.executeKeyRequest(UUID.randomUUID(), request);
            fail("the stand-in grants no keys");
        } catch (DrmServerException refused) {
            assertEquals(reason, refused.getMessage());
        }
    }

    private static String get(EpixStash stash, String url, boolean follow) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("X-Session-Token", stash.session().token);
        c.setInstanceFollowRedirects(follow);
        return follow ? new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next() : c.getHeaderField("Location");
    }
}
