/*
 * Keeps the app's shared posture state and a cast session in step through VideoCastManager, with
 * media identified and loaded in both directions. onResume registers a VideoCastConsumer and a
 * PostureWatcher, asks the receiver for its caption tracks and reconciles what the receiver is
 * playing. onPause unregisters both and invalidates actions on actionManager. When
 * posture.activeCastPlayable changes, pullPlayable works out what the receiver is playing (media
 * hint first, then content URL patterns, looked up in the stash), and loadMedia sends a new
 * MediaInfo only when that differs. isDoingCastLoadMedia marks a load in flight until the receiver
 * reports the same playable or a 30-second timer clears it.
 */
package com.norrivan.epix.parts.player.cast;

import android.net.Uri;
import android.support.v7.media.MediaRouter;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import com.norrivan.epix.EpixApp;
import com.norrivan.epix.R;
import com.norrivan.epix.core.loading.AsyncActionManager;
import com.norrivan.epix.core.loading.EpixLoaderManager;
import com.norrivan.epix.core.posture.Posture;
import com.norrivan.epix.core.posture.PostureWatcher;
import com.norrivan.epix.model.IMedia;
import com.norrivan.epix.model.IPlayable;
import com.norrivan.epix.model.MediaItemPointer;
import com.norrivan.epix.model.Movie;
import com.norrivan.epix.model.SetMoviePositionArgs;
import com.norrivan.epix.parts.player.LoadMediaAction;
import com.norrivan.epix.parts.player.PlaylistContext;
import com.norrivan.epix.support.IReturnCallback;
import com.norrivan.epix.support.ITypedCallback;
import com.norrivan.epix.support.IntervalAction;
import com.norrivan.epix.support.StringUtils;
import com.norrivan.epix.support.Tracer;
import com.norrivan.epix.support.Tracer.TT;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.TextTrackStyle;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.images.WebImage;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class CastRouter {
    /**
     * Created in init() and used by LoadMediaAction and onPause, so init() must run before either
     * of them.
     */
    private AsyncActionManager actionManager;
    private EpixApp app = EpixApp.instance();
    /**
     * Assigned only in onCreateOptionsMenu and read only by onKeyDown; every other method goes
     * through castManager(), which asks the app each time.
     */
    private VideoCastManager castManager;
    /**
     * Set once LoadMediaAction's success callback finishes building the request; cancelled at the
     * start of the next loadMedia so an older timer cannot clear the flag for a newer load.
     */
    private Timer loadMediaFailsafeTimer = null;
    /**
     * A helper object with async action that will load media.
     */
    private LoadMediaAction loadMediaAction;
    /**
     * Id of the single text track built in loadMedia and the id sent to the receiver whenever
     * captions are switched on, so the two must stay equal.
     */
    public static final int CAPTION_TRACK_ID = 1;
    /**
     * Step handed to the cast manager for each volume key press, on the receiver's volume scale.
     */
    private static final double VOLUME_INCREMENT = 0.05;
    /**
     * Caption track ids most recently reported by the receiver; empty until an activeTrackIds data
     * message arrives, and not changed by setActiveTrackIds itself.
     */
    private long[] activeTrackIds = new long[0];

    /**
     * Returns the array held in the field, so callers share it with later reads.
     */
    public long[] getActiveTrackIds() {
        return activeTrackIds;
    }

    public VideoCastManager castManager() {
        return app.castManager();
    }

    public void init() {
        actionManager = new AsyncActionManager(app.loader());
    }

    public void onStart() {
        Tracer.v("onStart()", TT.CAST);
    }

    public void onStop() {
        Tracer.v("onStop()", TT.CAST);
    }

    /**
     * The watcher and consumer are registered before the request for track ids and the sync, so
     * the receiver's reply and any posture change they cause reach this object.
     */
    public void onResume() {
        Tracer.v("onResume()", TT.CAST);
        app.posture().watch(postureWatcher);
        app.castManager().addVideoCastConsumer(videoCastConsumer);
        updateActiveTrackIds();
        syncRemotePlayable();
    }

    public void onPause() {
        Tracer.v("onPause()", TT.CAST);
        // The consumer is removed only when a cast manager exists; the posture watcher is removed
        // in every case.
        if (app.castManager() != null) {
            app.castManager().removeVideoCastConsumer(videoCastConsumer);
        }
        app.posture().unwatch(postureWatcher);

        // Invalidates actions run through actionManager, which includes LoadMediaAction; the
        // identification lookup runs on app.loader() and is not covered by this call.
        actionManager.invalidateAllActions();
    }



    /**
     * This is the only place the castManager field is filled, which is what enables onKeyDown.
     */
    public void onCreateOptionsMenu(Menu menu) {
        castManager = app.castManager();
        castManager.addMediaRouterButton(menu, R.id.action_cast);
    }

    /**
     * Flips captions from the last reported ids: an empty array sends [1], a non-empty one sends
     * []. The local array changes only when the receiver reports back, so two quick toggles before
     * a reply both send [1].
     */
    public void toggleTracks() {
        setActiveTrackIds(app.castRouter().getActiveTrackIds().length == 0 ? new long[] { CAPTION_TRACK_ID } : new long[0]);
    }

    /**
     * Sends a data message such as {"type":"activeTrackIds","activeTrackIds":[1]}; any failure,
     * including a missing connection, is logged and swallowed.
     */
    public void setActiveTrackIds(long[] trackIds) {
        // The log line shows only the first id, or nothing when the array is empty.
        Tracer.v("CastRouter.setActiveTrackIds(): [" + (trackIds.length > 0 ? trackIds[0] : "") + "]",
                TT.CAST, TT.CAST_REMOTE);
        try {
            // send data message to set active track ids
            JSONObject data = new JSONObject();
            data.put("type", "activeTrackIds");

            JSONArray jArray = new JSONArray();
            for (int i = 0; i < trackIds.length; i++) {
                jArray.put(trackIds[i]);
            }
            data.put("activeTrackIds", jArray);

            castManager().sendDataMessage(data.toString());
        } catch (Exception e) {
            Tracer.e(e, TT.CAST);
        }
    }

    /**
     * Sends {"type":"updateActiveTrackIds"} only while connected; replies are read in
     * onDataMessageReceived, which takes the ids from a "data" array rather than an
     * "activeTrackIds" key.
     */
    public void updateActiveTrackIds() {
        if (castManager().isConnected()) {
            Tracer.v("CastRouter.updateActiveTrackIds()",
                    TT.CAST, TT.CAST_REMOTE);
            try {
                // ask the receiver to report its active track ids
                JSONObject data = new JSONObject();
                data.put("type", "updateActiveTrackIds");

                castManager().sendDataMessage(data.toString());
            } catch (Exception e) {
                Tracer.e(e, TT.CAST);
            }
        }
    }

    /**
     * Detaches from the Chromecast but doesn't disconnect completely
     */
    public void teardownHalf() {
        // Clearing and committing makes the posture watcher see a dirty, empty activeCastPlayable,
        // which stops the position-saving timer.
        app.posture().activeCastPlayable.clear().commit();
    }

    /**
     * Clears the cast playable like teardownHalf and then ends the session; a failing disconnect
     * is only logged.
     */
    public void teardownFull() {
        app.posture().activeCastPlayable.clear().commit();

        try {
            castManager().disconnect();
        } catch (Exception ce) {
            Tracer.w(ce, TT.CAST);
        }
    }

    /**
     * Runs only while connected and with remote media present. It skips the lookup when an earlier
     * identification is still running, so that lookup's callback is not invalidated.
     */
    private void syncRemotePlayable() {
        try {
            if (castManager().isConnected()) {
                MediaInfo remoteMediaInformation = castManager().getRemoteMediaInformation();
                // A lookup still pending (for a newly chosen playable, say) is left to finish,
                // rather than replaced by this one.
                if (remoteMediaInformation != null
                        && (investigatePlayableAction == null || !investigatePlayableAction.inProgress())) {
                    pullPlayable(new IPlayableCallback() {
                        public void invoke(IPlayable remotePlayable) {
                            if (remotePlayable != null) {
                                // True between loadMedia setting the flag and either a matching
                                // remote playable or the failsafe timer clearing it.
                                boolean loading = app.posture().isDoingCastLoadMedia.get();

                                // this would mean our load media action succeeded and the chromecast
                                // playing it matches it... every property of the playable coming
                                // from Chromecast is not the exact same Playable object (though the properties
                                // should be equal)
                                boolean remotePlayableIsLoadingPlayable =
                                        loadMediaAction != null &&
                                                remotePlayable.equals(loadMediaAction.playable);

                                boolean remotePlayableIsActivePlayable =
                                        app.posture().activeCastPlayable.isFilled() &&
                                                app.posture().activeCastPlayable.get().equals(remotePlayable);

                                // Example: loadMedia sent movie A and the receiver now reports A,
                                // so the load is done and the flag is cleared without touching
                                // activeCastPlayable. If it reports B while loading, neither
                                // branch runs.
                                if (loading && remotePlayableIsLoadingPlayable) {
                                    app.posture().isDoingCastLoadMedia.set(false).commit();
                                }
                                else if (!loading && !remotePlayableIsActivePlayable) {
                                    // Adopts what the receiver is playing, such as media started
                                    // from another sender; the commit fires the posture watcher,
                                    // which sees the same media and does not reload it.
                                    app.posture().activeCastPlayable.set(remotePlayable).commit();
                                }
                            }
                        }
                    });
                }
            }
        }
        catch (Exception e) {
            Tracer.w(e, TT.CAST);
        }
    }

    /**
     * Delivers null straight away when the receiver has no media info. Otherwise the lookup runs
     * asynchronously: success passes the playable to the callback, and failure never calls it but
     * runs teardownHalf instead.
     */
    private void pullPlayable(final IPlayableCallback callback) {
        // try to identify the stream from the mediaHint, then parse it
        // from the content url as backup
        String mediaHint = null;

        // this method is responsible for clearing the activeCastPlayable if it can't
        // figure out what is being cast
        MediaInfo mediaInfo = null;
        try {
            mediaInfo = castManager().getRemoteMediaInformation();
        } catch (Exception e) {
            Tracer.w(e, TT.CAST);
        }
        if (mediaInfo == null) {
            callback.invoke(null);
        }
        else {
            final String contentUrl = mediaInfo.getContentId();
            MediaMetadata metadata = mediaInfo.getMetadata();
            if (metadata != null) {
                mediaHint = mediaInfo.getMetadata().getString(
                        METADATA_KEY_MEDIA_HINT);
            }

            // Only the newest lookup may report back; an older one still running has its callback
            // invalidated.
            if (investigatePlayableAction != null) {
                investigatePlayableAction.invalidateCallback(true);
            }
            final String mediaHint0 = mediaHint;
            // doAction runs on the loader, off the caller's thread, so the stash lookups below do
            // not block it.
            investigatePlayableAction = new EpixLoaderManager.AsyncAction<IPlayable>() {
                @Override
                public IPlayable doAction() throws Exception {
                    IPlayable playable = null;
                    String movieHint = null;
                    String extraHint = null;

                    /*
                     * Search in the cache for stream with matching hints
                     */
                    if (playable == null && mediaHint0 != null && mediaHint0.length() > 0) {
                        Tracer.d("  found mediaHint: " + mediaHint0, TT.CAST, TT.CAST_REMOTE);

                        if (mediaHint0.contains(".")) {
                            String[] splitHint = mediaHint0.split(Pattern.quote("."));
                            if (splitHint.length == 2) {
                                movieHint = splitHint[0];
                                extraHint = splitHint[1];
                            }
                        }
                        else {
                            movieHint = mediaHint0;
                        }

                        playable = _queryForPlayable(movieHint, extraHint);
                        if (playable == null) {
                            // reset hints to try parsing from content url
                            movieHint = null;
                            extraHint = null;
                        }
                    }

                    /*
                     * Fallback: Search in the cache for stream with matching hints parsed from contentUrl
                     */
                    if (playable == null && contentUrl != null) {
                        Tracer.d("  found contentUrl: " + contentUrl, TT.CAST, TT.CAST_REMOTE);
                        /*
                         * Try and figure out what movie, if any, is being
                         * casted currently
                         */

                        // movie
                        Pattern p = Pattern.compile("(.+)akamaihd.net(.+)/(.+?),(.+)");
                        Matcher m = p.matcher(contentUrl);
                        if (m.matches()) {
                            movieHint = m.group(3);
                            Tracer.d("    identified movie, hint: " + movieHint, TT.CAST, TT.CAST_REMOTE);
                        }

                        // extra
                        p = Pattern
                                .compile("(.+)content.videohost.example(.+)/(.+)/(.+)_(.+)\\.(.+)");
                        m = p.matcher(contentUrl);
                        if (m.matches()) {
                            movieHint = m.group(3);
                            extraHint = m.group(5);
                            Tracer.d(
                                    "    identified extra, hint: " + movieHint + "." + extraHint, TT.CAST, TT.CAST_REMOTE);
                        }

                        playable = _queryForPlayable(movieHint, extraHint);
                    }

                    if (playable == null) {
                        // Throwing routes to onActionFail, so media that cannot be identified ends
                        // in teardownHalf rather than a null callback.
                        throw new Exception(
                                "Could not identify currently casting media");
                    }

                    // should now have been found from the stash
                    return playable;
                }

                @Override
                public void onActionSuccess(IPlayable result) {
                    callback.invoke(result);
                }

                @Override
                public void onActionFail(Exception e) {
                    super.onActionFail(e);
                    // Clears activeCastPlayable, which stops the position timer, because what the
                    // receiver plays is not known.
                    teardownHalf();
                }

                @Override
                public String toString() {
                    return "identifying... " + contentUrl;
                }
            };
            app.loader().doAsync(investigatePlayableAction);
        }
    }

    /**
     * Finds the movie by its hint in the stash and, when an extra hint is given, the matching
     * video extra of that movie. Any exception, including a cast failure for a non-Movie result,
     * is logged and turned into null.
     */
    private IPlayable _queryForPlayable(String movieHint, String extraHint) {
        IPlayable playable;
        try {
            /*
             * Search in the cache for stream with matching hints
             */
            playable = app.stash().getMovie(new MediaItemPointer(movieHint));
            if (extraHint != null) {
                playable = ((Movie) playable).extras.findVideoExtra(extraHint);
            }
        }
        catch (Exception e) {
            Tracer.w(e, TT.CAST);
            playable = null;
        }
        return playable;
    }


    private void loadMedia() {
        // Loads whatever activeCastPlayable holds when called; a cleared value makes this method
        // do nothing.
        final IPlayable playable = app.posture().activeCastPlayable.get();
        Tracer.v(
                "loadMedia(): playable=" + playable, TT.CAST);
        if (playable != null) {
            cleanTimer(loadMediaFailsafeTimer);
            // Set before the action runs so syncRemotePlayable does not adopt the media the
            // receiver is still playing as the new active playable.
            app.posture().isDoingCastLoadMedia.set(true).commit();

            loadMediaAction = new LoadMediaAction(
                    actionManager,
                    playable,
                    SetMoviePositionArgs.PlaybackDevice.chromecast,
                    new IReturnCallback<Long, Boolean>() {
                        @Override
                        public Boolean invoke(Long pauseAtMillis) {
                            // True only when casting did not start from local playback, a position
                            // is saved and the pause point falls in the last two minutes. With a
                            // duration of 5,400,000 ms the threshold is 5,280,000, so 5,300,000
                            // gives true.
                            return !app.posture().startedCastingFromLocalPlayback.get()
                                    && playable.hasSavedPosition()
                                    && pauseAtMillis > playable.getDurationMillis() - (1000 * 60 * 2);
                        }
                    },
                    new IReturnCallback<Long, Boolean>() {
                        @Override
                        public Boolean invoke(Long pauseAtMillis) {
                            // True when a position is saved, the pause point is past zero and
                            // casting did not start from local playback.
                            return
                                    playable.hasSavedPosition()
                                            && pauseAtMillis > 0
                                            && !app.posture().startedCastingFromLocalPlayback.get();
                        }
                    },
                    new ITypedCallback<PlaylistContext>() {
                        @Override
                        public void invoke(PlaylistContext context) {
                            try {
                                Movie movie = context.movie;

                                // Builds text such as "R | 2014 | 120 mins | Action, Drama"; with
                                // zero minutes it becomes "R | 2014 |  | Action, Drama".
                                String subTitle = movie.mpaaRating + " | " + movie.releaseyear +
                                        " | ";
                                if (movie.minutes() > 0) {
                                    subTitle += String.format("%s mins", movie.minutes());
                                }
                                subTitle += " | " +
                                        StringUtils.join(movie.getGenres(),
                                                ", ");

                                String videoUrl;
                                // Feature films use the HLS URL; other playables, such as extras,
                                // use the MP4 URL.
                                if (playable instanceof Movie) {
                                    videoUrl = context.playlist.playUrlHls;
                                } else {
                                    videoUrl = context.playlist.playUrlMp4;
                                }
                                String mimeType = "video/mp4";
                                // Only the text from the last dot onward is checked, so
                                // ".../list.m3u8" gets the HLS type while ".../a.m3u8/b.mp4" stays
                                // video/mp4.
                                int extStartIndex = videoUrl.lastIndexOf(".");
                                if (videoUrl.substring(extStartIndex).contains(".m3u8")) {
                                    mimeType = "application/x-mpegurl";
                                }

                                // Push metadata to cast device
                                MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
                                metadata.putString(MediaMetadata.KEY_TITLE, playable.getTitle());
                                metadata.putString(MediaMetadata.KEY_SUBTITLE, subTitle);
                                // Stores the hint that pullPlayable later reads back to find this
                                // playable in the stash.
                                metadata.putString(METADATA_KEY_MEDIA_HINT, playable.getMediaHint());

                                // set the poster images
                                putMetadataImage(metadata,
                                        context.movie.getPoster(IMedia.PosterSize.THUMB),
                                        (int) IMedia.PosterSize.THUMB.width,
                                        (int) IMedia.PosterSize.THUMB.height);
                                putMetadataImage(metadata,
                                        context.movie.posterPlayer,
                                        770, 440);
                                putMetadataImage(metadata,
                                        context.movie.posterChromecast,
                                        1365,2048);

                                List<MediaTrack> tracks = new ArrayList<MediaTrack>();
                                // A caption track is added only when the playlist has a captions
                                // path, and it uses CAPTION_TRACK_ID so later toggles address it.
                                if (context.playlist.captionsPath != null) {
                                    MediaTrack englishSubtitle =
                                            new MediaTrack.Builder(CAPTION_TRACK_ID,
                                                    MediaTrack.TYPE_TEXT)
                                                    .setName("English Subtitles")
                                                    .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                                                    .setContentId(context.playlist.captionsPath)
                                                    .setLanguage(
                                                            "en-US").build();
                                    tracks.add(englishSubtitle);
                                }

                                MediaInfo mediaInfo =
                                        new MediaInfo.Builder(videoUrl)
                                                .setStreamType(
                                                        MediaInfo.STREAM_TYPE_BUFFERED)
                                                .setContentType(mimeType)
                                                .setMetadata(metadata)
                                                .setMediaTracks(tracks)
                                                .build();
                                try {
                                    Tracer.v("castManager.loadMedia(): playable=" +
                                                    playable +
                                                    ", startPosition=" +
                                                    context.playableStartMillis,
                                            TT.CAST);
                                    // Stays null when captions are off, so no track is activated
                                    // at load time.
                                    long[] tracksToActivate = null;
                                    if (app.posture().showCaptions.get()) {
                                        tracksToActivate = new long[] { CAPTION_TRACK_ID };
                                    }
                                    // a start position of 0 is sent as 1
                                    context.playableStartMillis =
                                            context.playableStartMillis == 0 ?
                                                    1 : context.playableStartMillis;
                                    Tracer.i("cast playableStartMillis=" + context.playableStartMillis, TT.CAST);
                                    // The third argument asks the receiver to start playing at
                                    // once.
                                    castManager().loadMedia(
                                            mediaInfo,
                                            tracksToActivate,
                                            true,
                                            (int)context.playableStartMillis,
                                            null);
                                } catch (Exception ce) {
                                    Tracer.w(ce, TT.CAST);
                                    // A failed send clears the cast playable, but
                                    // isDoingCastLoadMedia stays set until the timer below clears
                                    // it.
                                    teardownHalf();
                                }
                            }
                            finally {
                                // Runs whether or not the send succeeded, so the loading flag
                                // cannot stay set for more than 30 seconds. The commit then
                                // happens on the timer's thread.
                                loadMediaFailsafeTimer = new Timer();
                                loadMediaFailsafeTimer.schedule(
                                        new TimerTask() {
                                            @Override
                                            public void run() {
                                                if (app.posture().isDoingCastLoadMedia.get()) {
                                                    app.posture().isDoingCastLoadMedia.set(
                                                            false).commit();
                                                }
                                            }
                                        }, 30000);
                            }
                        }
                    },
                    new ITypedCallback<Exception>() {
                        // This path clears the loading flag itself, because no failsafe timer is
                        // scheduled when the action fails.
                        public void invoke(Exception e) {
                            Tracer.w(e, TT.CAST);
                            app.posture().isDoingCastLoadMedia.set(false).commit();
                            teardownHalf();
                        }
                    });
            loadMediaAction.execute();
        }
    }

    /**
     * Returns false until onCreateOptionsMenu has filled the castManager field; afterwards the
     * cast manager decides whether the key was used.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (castManager != null) {
            return castManager
                    .onDispatchVolumeKeyEvent(event, VOLUME_INCREMENT);
        }
        return false;
    }

    /**
     * Accepts null; cancel stops future runs and purge drops cancelled tasks from the timer's
     * queue.
     */
    private void cleanTimer(Timer timer) {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

    /**
     * A null name adds nothing, and a failure to parse or add the image is logged without stopping
     * the other images.
     */
    private void putMetadataImage(MediaMetadata meta, String assetName,
                                  int width, int height) {
        if (assetName != null) {
            try {
                meta.addImage(new WebImage(Uri.parse(assetName),
                        width, height));
            } catch (Exception e) {
                Tracer.e(e, TT.ERROR);
            }
        }
    }

    /**
     * Receives the identified playable, or null when the receiver has no media info.
     */
    private interface IPlayableCallback {
        public void invoke(IPlayable playable);
    }

    /*
     * Chromecast library callbacks, PostureWatcher
     */
    private VideoCastConsumer videoCastConsumer = new VideoCastConsumer() {
        @Override
        public void onCastAvailabilityChanged(boolean castPresent) {
            Tracer.d("onCastAvailabilityChanged()",
                    TT.CAST);
        }

        @Override
        public void onCastDeviceDetected(MediaRouter.RouteInfo info) {
            Tracer.d("onCastDeviceDetected(): info=" + info.getName(),
                    TT.CAST);
            // Posts a route-added notification on the posture so watchers learn that a device
            // appeared.
            app.posture().notifyRouteAdded.post().commit();
        }

        @Override
        public void onConnected() {
            Tracer.d("onConnected()", TT.CAST);
        }

        @Override
        public void onConnectionFailed(ConnectionResult result) {
            Tracer.d(
                    "onConnectionFailed(): result=" + result,
                    TT.CAST);
            // Connection failure, suspension and disconnection only clear the cast playable;
            // teardownFull is kept for application-level failures.
            teardownHalf();
        }

        @Override
        public void onConnectionSuspended(int cause) {
            Tracer.d(
                    "onConnectionSuspended(): cause=" + cause,
                    TT.CAST);
            teardownHalf();
        }

        @Override
        public void onConnectivityRecovered() {
            Tracer.d("onConnectivityRecovered()",
                    TT.CAST);
        }

        @Override
        public void onDisconnected() {
            Tracer.d("onDisconnected()", TT.CAST);
            teardownHalf();
        }

        @Override
        public void onDisconnectionReason(int reason) {
            Tracer.d(
                    "onDisconnectionReason(): " + reason,
                    TT.CAST);
        }

        @Override
        public void onApplicationConnected(
                ApplicationMetadata appMetadata, String sessionId,
                boolean wasLaunched) {
            Tracer.d(
                    "onApplicationConnected(): appName=" + appMetadata.getName(),
                    TT.CAST);
            // When the cast app connects while something plays locally and nothing is cast yet,
            // the local playable becomes the cast one; the watcher then loads it on the receiver.
            if (app.posture().activePlayable.isFilled()) {
                if (app.posture().activeCastPlayable.isClear()) {
                    app.posture().activeCastPlayable
                            .set(app.posture().activePlayable.get()).commit();
                }
            }
        }

        @Override
        public void onApplicationStatusChanged(String appStatus) {
            Tracer.d(
                    "onApplicationStatusChanged(): status=" + appStatus,
                    TT.CAST);
        }

        @Override
        public void onApplicationConnectionFailed(int errorCode) {
            Tracer.d(
                    "onApplicationConnectionFailed(): errorCode=" + errorCode,
                    TT.CAST);
            // The application failing to connect or disconnecting ends the whole session, unlike
            // the lighter teardown above.
            teardownFull();
        }

        @Override
        public void onApplicationDisconnected(int errorCode) {
            Tracer.d(
                    "onApplicationDisconnected(): errorCode=" + errorCode,
                    TT.CAST);
            teardownFull();
        }

        @Override
        public void onApplicationStopFailed(int errorCode) {
            Tracer.d(
                    "onApplicationStopFailed(): errorCode=" + errorCode,
                    TT.CAST);
            teardownHalf();
        }

        @Override
        public void onNamespaceRemoved() {}

        @Override
        public void onRemoteMediaPlayerMetadataUpdated() {
            Tracer.d("onRemoteMediaPlayerMetadataUpdated()",
                    TT.CAST);
            syncRemotePlayable();
        }

        @Override
        public void onRemoteMediaPreloadStatusUpdated(MediaQueueItem item) {}

        @Override
        public void onRemoteMediaPlayerStatusUpdated() {
            // The state is mapped to a name only for the log; any other value logs as "N/A".
            int status = castManager().getPlaybackStatus();
            String statusString = "N/A";
            if (status == MediaStatus.PLAYER_STATE_BUFFERING) {
                statusString = "BUFFERING";
            }
            else if (status == MediaStatus.PLAYER_STATE_IDLE) {
                statusString = "IDLE";
            }
            else if (status == MediaStatus.PLAYER_STATE_PAUSED) {
                statusString = "PAUSED";
            }
            else if (status == MediaStatus.PLAYER_STATE_PLAYING) {
                statusString = "PLAYING";
            }
            else if (status == MediaStatus.PLAYER_STATE_UNKNOWN) {
                statusString = "UNKNOWN";
            }
            Tracer.d(
                    "onRemoteMediaPlayerStatusUpdated(): status=" + statusString,
                    TT.CAST);
            // Playback that finished on its own clears the cast playable, which stops the save
            // timer; every other state re-syncs, and playing also starts the timer.
            if (status == MediaStatus.PLAYER_STATE_IDLE &&
                    castManager().getIdleReason() == MediaStatus.IDLE_REASON_FINISHED) {
                app.posture().activeCastPlayable.clear().commit();
            }
            else {
                syncRemotePlayable();
                if (status == MediaStatus.PLAYER_STATE_PLAYING) {
                    savePositionAction.startTimer(false);
                }
            }
        }

        @Override
        public void onVolumeChanged(double value, boolean isMute) {
            Tracer.d("onVolumeChanged()", TT.CAST);
        }

        @Override
        public void onUpcomingPlayClicked(View view,
                                          MediaQueueItem upcomingItem) {

        }

        @Override
        public void onUpcomingStopClicked(View view,
                                          MediaQueueItem upcomingItem) {

        }

        @Override
        public void onTextTrackStyleChanged(TextTrackStyle style) {

        }

        @Override
        public void onTextTrackLocaleChanged(Locale locale) {

        }

        @Override
        public void onMediaQueueUpdated(List<MediaQueueItem> queueItems,
                                        MediaQueueItem item, int repeatMode, boolean shuffle) {

        }

        @Override
        public void onFailed(int resourceId, int statusCode) {
            Tracer.d(
                    "onFailed(): resourceId=" +
                            app.getString(resourceId) +
                            ", statusCode=" + statusCode,
                    TT.CAST);
        }

        @Override
        public void onMediaQueueOperationResult(int operationId, int statusCode) {

        }

        @Override
        public void onUiVisibilityChanged(boolean visible) {
            Tracer.d(
                    "onUiVisibilityChanged(): visible=" + visible,
                    TT.CAST);
        }

        @Override
        public void onMediaLoadResult(int statusCode) {

        }

        @Override
        public void onTextTrackEnabledChanged(boolean isEnabled) {

        }

        @Override
        public void onDataMessageSendFailed(int errorCode) {

        }

        @Override
        public void onDataMessageReceived(String message) {
            // Only messages of type "activeTrackIds" are handled; other types are ignored, and
            // malformed JSON is logged.
            Tracer.i("onDataMessageReceived(): " + message, TT.CAST);

            try {
                JSONObject data = new JSONObject(message);
                String messageType = data.getString("type");

                if (messageType.equals("activeTrackIds")) {
                    JSONArray jActiveTrackIds = data.getJSONArray("data");
                    long[] activeTrackIds = new long[jActiveTrackIds.length()];
                    for (int i = 0; i < jActiveTrackIds.length(); i++) {
                        activeTrackIds[i] = jActiveTrackIds.getLong(i);
                    }
                    // Replaces the whole array with a new one, so toggleTracks and
                    // getActiveTrackIds see the receiver's latest set.
                    CastRouter.this.activeTrackIds = activeTrackIds;
                }
            }
            catch (Exception e) {
                Tracer.e(e, TT.CAST);
            }
        }

        @Override
        public void onReconnectionStatusChanged(int status) {

        }

        @Override
        public void onDeviceSelected(CastDevice device) {

        }
    };

    private PostureWatcher postureWatcher = new PostureWatcher() {
        @Override
        public void invoke(Posture posture) {
            // Acts only on the fields changed in this commit, so unrelated posture updates do not
            // reload media or resend tracks.
            if (posture.activeCastPlayable.isDirty()) {
                IPlayable castPlayable = posture.activeCastPlayable.get();
                Tracer.i("posture.activeCastPlayable: " + castPlayable,
                        TT.CAST);
                if (posture.activeCastPlayable.isFilled()) {
                    pullPlayable(new IPlayableCallback() {
                        // Loads when the receiver has no media (null) or plays something other
                        // than the active playable. When the receiver's media cannot be
                        // identified, the callback never runs and teardownHalf clears the new
                        // value instead.
                        public void invoke(IPlayable gotPlayable) {
                            // don't load the media if it is the same as what
                            // we're currently casting!
                            if (gotPlayable == null
                                    || app.posture().activeCastPlayable.isFilled()
                                    && !app.posture().activeCastPlayable
                                    .get().equals(gotPlayable)) {
                                loadMedia();
                            }
                        }
                    });
                }
                else {
                    // A cleared cast playable stops position saving.
                    savePositionAction.stopTimer();
                }
            }
            if (posture.showCaptions.isDirty()) {
                try {
                    if (castManager().isConnected()) {
                        // Sends [1] when captions are shown and [] when they are hidden, but only
                        // while connected.
                        setActiveTrackIds(posture.showCaptions.get() ? new long[] { CAPTION_TRACK_ID } : new long[0]);
                    }
                } catch (Exception e) {
                    Tracer.w(e, TT.CAST);
                }
            }
        }
    };
    /**
     * Metadata key under which loadMedia stores the media hint and pullPlayable reads it back.
     */
    private static final String METADATA_KEY_MEDIA_HINT = "com.norrivan.epix.android.mediahint";

    /**
     * The most recent identification lookup; pullPlayable replaces it on each call, and
     * syncRemotePlayable checks whether it is still running.
     */
    private EpixLoaderManager.AsyncAction<IPlayable> investigatePlayableAction;

    /**
     * Started when the receiver reports playing and stopped when the cast playable is cleared.
     * Each run stores the remote position in whole seconds, so 125,400 ms is saved as 125, and
     * only while remote media plays and a cast playable is set.
     */
    IntervalAction savePositionAction = new IntervalAction(new EpixLoaderManager.SimpleAsyncAction() {
        @Override
        public void onActionFail(Exception e) {
        }

        @Override
        public void doThrowawayAction() throws Exception {
            try {
                // Any failure in reading or saving the position is logged here, so the empty
                // onActionFail is never the only trace.
                if (castManager().isRemoteMediaPlaying()
                        && app.posture().activeCastPlayable.isFilled()) {
                    long currentPositionMillis = castManager()
                            .getCurrentMediaPosition();
                    Tracer.v("savePositionAction position="
                                    + currentPositionMillis, TT.CAST);
                    app.stash()
                            .setMoviePosition(
                                    app.posture().activeCastPlayable.get(),
                                    (int) TimeUnit.MILLISECONDS
                                            .toSeconds(currentPositionMillis),
                                    SetMoviePositionArgs.PlaybackDevice.chromecast);
                }
            }
            catch (Exception e) {
                Tracer.w(e, TT.CAST);
            }
        }
    }, 7000);
}
