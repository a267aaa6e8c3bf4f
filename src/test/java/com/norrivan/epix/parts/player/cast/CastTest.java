/*
 * Robolectric test of playing to a cast device: a system property names the route, the shared cast
 * manager is reset, and the user signs in, connects with Cast and plays movie 101. It checks that
 * the remote control fragment is shown, that the remote stream and the active cast playable are
 * movie 101, and that a playhead with the chromecast target was posted. It then records volume
 * changes through a proxy listener and, while the loader is held busy, switches to movie 102 and
 * sends a status update, expecting 102's stream once the loader is free. tearDown removes the
 * route property and the manager singleton.
 */
package com.norrivan.epix.parts.player.cast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;
import com.norrivan.epix.EpixActivity;
import com.norrivan.epix.EpixApp;
import com.norrivan.epix.core.loading.EpixLoaderManager;
import com.norrivan.epix.model.MediaItemPointer;
import com.norrivan.host.Host;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Cast (job 14): a route appears, the movie plays on the device, its playhead, the volume keys and another title. */
@RunWith(RobolectricTestRunner.class)
public class CastTest {

    @After
    public void tearDown() {
        // Clears the route, disconnects and nulls the singleton, so the next test builds a fresh
        // cast manager.
        System.clearProperty(VideoCastManager.ROUTE_PROPERTY);
        VideoCastManager.getInstance().disconnect();
        ReflectionHelpers.setStaticField(VideoCastManager.class, "instance", null);
    }

    @Test
    public void movieMovesToTheCastDeviceAndItsPlayheadIsSavedForChromecast() throws Exception {
        EpixApp app = EpixApp.instance();
        app.getSharedPreferences("APP_FIRST_RUN_PREFS_KEY", 0).edit().putBoolean("APP_FIRST_RUN_PREFS_VAR_KEY", false).commit();
        app.getSharedPreferences("OVX_TUTORIAL_PREFS_KEY", 0).edit().putBoolean("OVX_TUTORIAL_PREFS_VAR_KEY", false).commit();
        // The route name set here is the one the screen later shows after "Casting to".
        System.setProperty(VideoCastManager.ROUTE_PROPERTY, "Living Room");
        // a new process: no cast UI counted, listeners or routes left by the apps of earlier tests in this JVM
        ReflectionHelpers.setField(app.castManager(), "uiCounter", 0);
        ReflectionHelpers.<List<?>>getField(app.castManager(), "consumers").clear();
        ReflectionHelpers.<List<?>>getField(app.castManager(), "routes").clear();
        Host host = new Host(EpixActivity.class);
        host.step("tap=Sign in");
        host.step("link=North Cable");
        host.step("tap=Got it"); // the cast tutorial

        host.step("tap=Cast");
        assertTrue(app.castManager().isConnected());
        host.step("uri=epix://movie/101");
        // The log is cleared just before Play, so the scan below sees only posts made by this
        // playback.
        ShadowLog.clear();
        host.step("tap=Play");
        host.settle(6000);
        assertTrue(host.screen(), host.screen().contains("Harbor Lights\n  Casting to Living Room"));
        assertTrue(((EpixActivity) host.controller().get()).getSupportFragmentManager().findFragmentByTag("FRAG_PLAYER") instanceof CastRemote);
        assertEquals("101", app.posture().activeCastPlayable.get().getMediaId());
        assertTrue(app.castManager().getRemoteMediaInformation().getContentId().endsWith("media/101/index.m3u8"));
        assertTrue(app.castManager().isRemoteMediaPlaying());
        boolean saved = false;
        // Any Epix log line with the posted body sets saved; the |= keeps it true once one is
        // found.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Epix")) {
            saved |= item.msg.contains("POSTDATA: {\"position\":7,\"target\":\"chromecast\"}");
        }
        assertTrue(saved);

        final List<Double> volumes = new ArrayList<>();
        // The proxy answers every listener method: it records the argument of onVolumeChanged and
        // returns false for methods returning boolean, null for all others.
        app.castManager().addVideoCastConsumer((VideoCastConsumer) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{VideoCastConsumer.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onVolumeChanged")) volumes.add((Double) args[0]);
                    return method.getReturnType() == boolean.class ? false : null;
                }));
        host.step("key=VOLUME_DOWN");
        host.step("key=VOLUME_DOWN");
        assertEquals(2, volumes.size());
        // The second change reported, after two presses, is volume 0.9.
        assertEquals(0.9, volumes.get(1), 0.001);

        // another title is chosen, and a status update comes while its lookup waits on the busy loader: it still loads
        host.step("uri=epix://movie/102");
        // The latch holds this loader action until countDown, so the loader stays busy while the
        // switch happens.
        final CountDownLatch busy = new CountDownLatch(1);
        app.loader().doAsync(new EpixLoaderManager.SimpleAsyncAction() {
            @Override
            public void doThrowawayAction() throws Exception {
                busy.await();
            }
        });
        app.posture().activeCastPlayable.set(app.stash().getMovie(new MediaItemPointer("102"))).commit();
        // Runs the main-thread tasks the commit posted before the status update is sent.
        shadowOf(Looper.getMainLooper()).idle();
        // Iterates over a copy, so a listener that adds or removes listeners during the callback
        // cannot disturb the loop.
        for (VideoCastConsumer consumer : new ArrayList<VideoCastConsumer>(ReflectionHelpers.<List<VideoCastConsumer>>getField(app.castManager(), "consumers"))) {
            consumer.onRemoteMediaPlayerStatusUpdated();
        }
        // Frees the loader; the settle then lets the queued lookup of movie 102 run and load its
        // stream.
        busy.countDown();
        host.settle(6000);
        assertTrue(app.castManager().getRemoteMediaInformation().getContentId().endsWith("media/102/index.m3u8"));
    }
}
