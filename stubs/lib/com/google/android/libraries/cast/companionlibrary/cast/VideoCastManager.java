// Stand-in for the Cast Companion Library's VideoCastManager and the cast device behind it (a plain simulated
// receiver, no network protocol). A route appears when discovery runs (incrementUiCounter from 0) and the system
// property "cast.standin.route" holds a device name. The menu item given to addMediaRouterButton shows while a
// route is known; clicking it connects to the route (and launches the receiver application) or, when connected,
// disconnects. The receiver loads media (an HLS URL's duration is read from its media playlist), plays, pauses
// and seeks with the clock (SystemClock.elapsedRealtime), reports status, volume and the app's caption data
// messages to the VideoCastConsumers, all on the main looper.
package com.google.android.libraries.cast.companionlibrary.cast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.media.MediaRouter;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.exoplayer.hls.HlsChunkSource;
import com.google.android.exoplayer.hls.HlsPlaylist;
import com.google.android.exoplayer.hls.HlsPlaylistParser;
import com.google.android.exoplayer.hls.HlsSampleSource;
import com.google.android.exoplayer.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer.util.ManifestFetcher;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastStatusCodes;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoCastManager extends BaseCastManager {

    /** System property naming the cast device that discovery finds; unset or empty: no device. */
    public static final String ROUTE_PROPERTY = "cast.standin.route";

    private static VideoCastManager instance;
    private static Context owner;

    private final String applicationId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<VideoCastConsumer> consumers = new CopyOnWriteArrayList<VideoCastConsumer>();
    private final List<MediaRouter.RouteInfo> routes = new ArrayList<MediaRouter.RouteInfo>();
    private final Runnable endCheck = new Runnable() {
        public void run() {
            checkEnded();
        }
    };
    private MenuItem routeButton;
    private int uiCounter;
    private MediaRouter.RouteInfo selectedRoute;
    private double volume = 1.0;

    // the receiver's media session
    private MediaInfo media;
    private int playerState = MediaStatus.PLAYER_STATE_IDLE;
    private int idleReason = MediaStatus.IDLE_REASON_NONE;
    private long positionMs;
    private long clockBaseMs;
    private long durationMs = -1;
    private long[] activeTrackIds = new long[0];
    /** bumped on each load and on disconnect, so that a load finishing late is dropped */
    private int session;

    private interface Call {
        void on(VideoCastConsumer consumer);
    }

    private VideoCastManager(String applicationId) {
        this.applicationId = applicationId;
    }

    /** One per application: a new application (each test's) starts with a fresh device and discovery. */
    public static synchronized VideoCastManager initialize(Context context, String applicationId,
            Class<?> targetActivity) {
        // targetActivity is ignored; the library opens it from its notification and mini
        // controller.
        if (instance == null || owner != context.getApplicationContext()) {
            instance = new VideoCastManager(applicationId);
            owner = context.getApplicationContext();
        }
        return instance;
    }

    public static VideoCastManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("VideoCastManager.initialize() has not been called");
        }
        return instance;
    }

    public void addVideoCastConsumer(VideoCastConsumer consumer) {
        if (consumer != null && !consumers.contains(consumer)) {
            consumers.add(consumer);
        }
    }

    public void removeVideoCastConsumer(VideoCastConsumer consumer) {
        consumers.remove(consumer);
    }

    // ----- discovery and routes

    /** A UI became visible: discovery runs when the first one does. */
    public void incrementUiCounter() {
        if (++uiCounter == 1) {
            discover();
        }
    }

    public void decrementUiCounter() {
        if (uiCounter > 0) {
            uiCounter--;
        }
    }

    private void discover() {
        String name = System.getProperty(ROUTE_PROPERTY);
        if (name == null || name.trim().isEmpty()) {
            return;
        }
        for (MediaRouter.RouteInfo known : routes) {
            if (known.getName().equals(name)) {
                return;
            }
        }
        final MediaRouter.RouteInfo route = new MediaRouter.RouteInfo(name);
        routes.add(route);
        updateRouteButton();
        if (routes.size() == 1) {
            notifyConsumers(new Call() {
                public void on(VideoCastConsumer consumer) {
                    consumer.onCastAvailabilityChanged(true);
                }
            });
        }
        notifyConsumers(new Call() {
            public void on(VideoCastConsumer consumer) {
                consumer.onCastDeviceDetected(route);
            }
        });
    }

    public MenuItem addMediaRouterButton(Menu menu, int menuResourceId) {
        routeButton = menu.findItem(menuResourceId);
        if (routeButton != null) {
            // A plain click listener, not the library's MediaRouteActionProvider: no route chooser
            // dialog ever opens, and a click connects to the first route found or disconnects.
            routeButton.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    if (isConnected()) {
                        disconnect();
                    } else if (!routes.isEmpty()) {
                        selectRoute(routes.get(0));
                    }
                    return true;
                }
            });
            updateRouteButton();
        }
        return routeButton;
    }

    private void updateRouteButton() {
        if (routeButton != null) {
            routeButton.setVisible(!routes.isEmpty());
        }
    }

    // ----- connection

    private void selectRoute(MediaRouter.RouteInfo route) {
        selectedRoute = route;
        final CastDevice device = newHidden(CastDevice.class, 15, "standin-" + route.getName().hashCode(), null,
                route.getName(), "Cast stand-in", "1", 8009, null, 5, -1, null, null, -1, null, null, null);
        final ApplicationMetadata metadata = newHidden(ApplicationMetadata.class, 8, applicationId,
                "Cast stand-in receiver", null, null, null, null, null, null);
        // Every connection reports a freshly launched receiver application with a new random
        // session id; the library can also join an application already running and then reports
        // wasLaunched as false.
        final String sessionId = UUID.randomUUID().toString();
        notifyConsumers(new Call() {
            public void on(VideoCastConsumer consumer) {
                consumer.onDeviceSelected(device);
                consumer.onConnected();
                consumer.onApplicationConnected(metadata, sessionId, true);
            }
        });
    }

    public boolean isConnected() {
        return selectedRoute != null;
    }

    /** Sessions are only ended by disconnect(), so there is never one to reconnect. */
    public void reconnectSessionIfPossible(int timeoutInSeconds) {
    }

    public String getDeviceName() {
        return selectedRoute == null ? null : selectedRoute.getName();
    }

    public void disconnect() {
        if (selectedRoute == null) {
            return;
        }
        selectedRoute = null;
        session++;
        handler.removeCallbacks(endCheck);
        media = null;
        playerState = MediaStatus.PLAYER_STATE_IDLE;
        idleReason = MediaStatus.IDLE_REASON_NONE;
        activeTrackIds = new long[0];
        notifyConsumers(new Call() {
            public void on(VideoCastConsumer consumer) {
                consumer.onDisconnected();
            }
        });
    }

    private void requireConnected() {
        if (selectedRoute == null) {
            // An unchecked IllegalStateException, where the library's calls throw its checked
            // NoConnectionException or TransientNetworkDisconnectionException, neither of which is
            // declared here.
            throw new IllegalStateException("Not connected to a cast device");
        }
    }

    // ----- the receiver's media player

    public void loadMedia(final MediaInfo mediaInfo, long[] activeTracks, final boolean autoPlay, int position,
            JSONObject customData) {
        // customData never leaves this object, while the library sends it to the receiver with the
        // load request.
        requireConnected();
        final int loadSession = ++session;
        media = mediaInfo;
        activeTrackIds = activeTracks == null ? new long[0] : activeTracks.clone();
        // A load that is not HLS always succeeds and keeps the duration MediaInfo declares, or -1
        // when it declares none, while a real receiver fetches the media and reports its own
        // duration.
        durationMs = mediaInfo.getStreamDuration() > 0 ? mediaInfo.getStreamDuration() : -1;
        positionMs = Math.max(0, position);
        clockBaseMs = SystemClock.elapsedRealtime();
        setPlayerState(MediaStatus.PLAYER_STATE_BUFFERING, MediaStatus.IDLE_REASON_NONE);
        new Thread("Cast stand-in receiver load") {
            @Override
            public void run() {
                long duration = durationMs;
                boolean loaded = true;
                String url = mediaInfo.getContentId();
                if (String.valueOf(mediaInfo.getContentType()).toLowerCase().contains("mpegurl")
                        || url.contains(".m3u8")) {
                    try {
                        DefaultHttpDataSource dataSource = new DefaultHttpDataSource("CastStandIn", null, null);
                        HlsPlaylist playlist = new ManifestFetcher<HlsPlaylist>(url, dataSource,
                                new HlsPlaylistParser()).load();
                        duration = new HlsSampleSource(new HlsChunkSource(true, dataSource, url, playlist, null,
                                null, null, 0), null, 0).loadDurationMs();
                    } catch (Exception e) {
                        loaded = false;
                    }
                }
                final long loadedDuration = duration;
                final boolean success = loaded;
                handler.post(new Runnable() {
                    public void run() {
                        if (loadSession == session) {
                            onLoaded(success, loadedDuration, autoPlay);
                        }
                    }
                });
            }
        }.start();
    }

    private void onLoaded(final boolean success, long duration, boolean autoPlay) {
        if (success) {
            durationMs = duration;
            positionMs = withinDuration(positionMs);
            setPlayerState(autoPlay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED,
                    MediaStatus.IDLE_REASON_NONE);
        } else {
            setPlayerState(MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_ERROR);
        }
        notifyConsumers(new Call() {
            public void on(VideoCastConsumer consumer) {
                consumer.onMediaLoadResult(success ? CastStatusCodes.SUCCESS : CastStatusCodes.FAILED);
                if (success) {
                    consumer.onRemoteMediaPlayerMetadataUpdated();
                }
            }
        });
    }

    public MediaInfo getRemoteMediaInformation() {
        requireConnected();
        return media;
    }

    public int getPlaybackStatus() {
        return playerState;
    }

    public int getIdleReason() {
        return idleReason;
    }

    public boolean isRemoteMediaPlaying() {
        requireConnected();
        return playerState == MediaStatus.PLAYER_STATE_PLAYING || playerState == MediaStatus.PLAYER_STATE_BUFFERING;
    }

    public long getCurrentMediaPosition() {
        requireConnected();
        if (playerState == MediaStatus.PLAYER_STATE_PLAYING) {
            return withinDuration(positionMs + SystemClock.elapsedRealtime() - clockBaseMs);
        }
        return positionMs;
    }

    public long getMediaDuration() {
        requireConnected();
        return durationMs;
    }

    public void togglePlayback() {
        requireConnected();
        if (media == null) {
            throw new IllegalStateException("No media loaded");
        }
        if (isRemoteMediaPlaying()) {
            setPlayerState(MediaStatus.PLAYER_STATE_PAUSED, MediaStatus.IDLE_REASON_NONE);
        } else {
            if (playerState == MediaStatus.PLAYER_STATE_IDLE) {
                positionMs = 0;
            }
            setPlayerState(MediaStatus.PLAYER_STATE_PLAYING, MediaStatus.IDLE_REASON_NONE);
        }
    }

    public void seek(int position) {
        requireConnected();
        if (media == null || playerState == MediaStatus.PLAYER_STATE_IDLE) {
            throw new IllegalStateException("No media playing");
        }
        positionMs = withinDuration(position);
        clockBaseMs = SystemClock.elapsedRealtime();
        setPlayerState(playerState, idleReason);
    }

    /** Folds the play time so far into the position, then reports the new state. */
    private void setPlayerState(int state, int reason) {
        long now = SystemClock.elapsedRealtime();
        if (playerState == MediaStatus.PLAYER_STATE_PLAYING) {
            positionMs = withinDuration(positionMs + now - clockBaseMs);
        }
        clockBaseMs = now;
        playerState = state;
        idleReason = reason;
        handler.removeCallbacks(endCheck);
        if (state == MediaStatus.PLAYER_STATE_PLAYING && durationMs > 0) {
            handler.postDelayed(endCheck, Math.max(0, durationMs - positionMs));
        }
        notifyConsumers(new Call() {
            public void on(VideoCastConsumer consumer) {
                consumer.onRemoteMediaPlayerStatusUpdated();
            }
        });
    }

    private long withinDuration(long position) {
        return durationMs > 0 ? Math.max(0, Math.min(position, durationMs)) : Math.max(0, position);
    }

    private void checkEnded() {
        if (playerState == MediaStatus.PLAYER_STATE_PLAYING && getCurrentMediaPosition() >= durationMs) {
            setPlayerState(MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_FINISHED);
        } else if (playerState == MediaStatus.PLAYER_STATE_PLAYING) {
            handler.postDelayed(endCheck, durationMs - getCurrentMediaPosition());
        }
    }

    // ----- volume and messages

    public boolean onDispatchVolumeKeyEvent(KeyEvent event, double volumeIncrement) {
        // The volume lives only in this object, starts at 1.0 and is never muted; the library
        // changes the volume of the receiver device itself.
        int keyCode = event.getKeyCode();
        if (!isConnected() || (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN)) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            double step = keyCode == KeyEvent.KEYCODE_VOLUME_UP ? volumeIncrement : -volumeIncrement;
            volume = Math.max(0.0, Math.min(1.0, volume + step));
            final double newVolume = volume;
            notifyConsumers(new Call() {
                public void on(VideoCastConsumer consumer) {
                    consumer.onVolumeChanged(newVolume, false);
                }
            });
        }
        return true;
    }

    /**
     * The receiver's side of the app's caption messages: {"type":"activeTrackIds","activeTrackIds":[..]} sets the
     * active tracks, {"type":"updateActiveTrackIds"} asks for them; both are answered with
     * {"type":"activeTrackIds","data":[..]}. Other messages are ignored.
     */
    public void sendDataMessage(String message) {
        requireConnected();
        try {
            JSONObject data = new JSONObject(message);
            String type = data.optString("type");
            if (type.equals("activeTrackIds")) {
                JSONArray ids = data.getJSONArray("activeTrackIds");
                activeTrackIds = new long[ids.length()];
                for (int i = 0; i < ids.length(); i++) {
                    activeTrackIds[i] = ids.getLong(i);
                }
            } else if (!type.equals("updateActiveTrackIds")) {
                return;
            }
            JSONArray ids = new JSONArray();
            for (long id : activeTrackIds) {
                ids.put(id);
            }
            final String reply = new JSONObject().put("type", "activeTrackIds").put("data", ids).toString();
            notifyConsumers(new Call() {
                public void on(VideoCastConsumer consumer) {
                    consumer.onDataMessageReceived(reply);
                }
            });
        } catch (JSONException e) {
            // not one of the messages this receiver reads
        }
    }

    private void notifyConsumers(final Call call) {
        handler.post(new Runnable() {
            public void run() {
                for (VideoCastConsumer consumer : consumers) {
                    call.on(consumer);
                }
            }
        });
    }

    /** Play services keeps these constructors to itself; the stand-in device makes its own values through them. */
    private static <T> T newHidden(Class<T> type, int parameterCount, Object... args) {
        try {
            for (Constructor<?> constructor : type.getDeclaredConstructors()) {
                if (constructor.getParameterTypes().length == parameterCount) {
                    constructor.setAccessible(true);
                    return type.cast(constructor.newInstance(args));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot make a " + type.getName(), e);
        }
        throw new IllegalStateException("No " + parameterCount + "-argument constructor in " + type.getName());
    }
}
