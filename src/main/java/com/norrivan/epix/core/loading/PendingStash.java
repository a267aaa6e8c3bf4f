/*
 * Queues server calls that could not be made while offline (movie positions, plays, DRM license
 * deletions and download-play events) and replays them later. Each kind lives in its own private
 * SharedPreferences file keyed by movie id, holding the arguments as JSON, or the id itself for
 * deletions. The store methods write with commit(), and a later store for the same id replaces the
 * earlier entry, so only the newest call per id is kept. syncToServer queues one async action per
 * entry on app.loader(), and each action deletes its entry only after its call returns, so a call
 * that throws leaves the entry for the next sync.
 */
package com.norrivan.epix.core.loading;

import android.content.Context;
import android.content.SharedPreferences;

import com.norrivan.epix.AppboyManager;
import com.norrivan.epix.EpixApp;
import com.norrivan.epix.model.MovieArgs;
import com.norrivan.epix.model.PlayArgs;
import com.norrivan.epix.model.SetMoviePositionArgs;
import com.norrivan.epix.service.EpixService;
import com.norrivan.epix.support.NetworkUtils;
import com.norrivan.epix.support.Tracer;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PendingStash {
    /**
     * Each constant names a separate SharedPreferences file, one per kind of pending call; the
     * keys inside each file are movie ids.
     */
    private static final String PENDING_STASH_DELETE_DRM_LICENSE = "PENDING_STASH_DELETE_DRM_LICENSE";
    private static final String PENDING_STASH_SET_MOVIE_POSITION = "PENDING_STASH_SET_MOVIE_POSITION";
    private static final String PENDING_STASH_PLAY = "PENDING_STASH_PLAY";
    private static final String PENDING_APPBOY_DOWNLOAD_PLAY_EVENT = "PENDING_APPBOY_DOWNLOAD_PLAY_EVENT";

    public static void storeMoviePosition(Context context, SetMoviePositionArgs args) throws JSONException {
        Tracer.v("PendingStash.storeMoviePosition(): playable=" + args.key() + ", seconds=" + args.seconds, Tracer.TT.EPIX_STASH, Tracer.TT.CAST, Tracer.TT.PLAYER);
        final SharedPreferences sp =
                context.getSharedPreferences(PENDING_STASH_SET_MOVIE_POSITION, Context.MODE_PRIVATE);
        // commit() writes synchronously, so the entry is saved before this returns; storing 120
        // and then 300 seconds for the same id leaves only the 300-second entry.
        sp.edit().putString(args.id, args.toJson().toString()).commit();
    }

    public static void storePlay(Context context, PlayArgs args) throws JSONException {
        Tracer.v("PendingStash.storePlay(): playable=" + args.key(), Tracer.TT.EPIX_STASH, Tracer.TT.CAST, Tracer.TT.PLAYER);
        final SharedPreferences sp = context.getSharedPreferences(PENDING_STASH_PLAY, Context.MODE_PRIVATE);
        sp.edit().putString(args.id, args.toJson().toString()).commit();
    }

    public static void storeDeleteDRMLicense(Context context, String id) throws JSONException {
        Tracer.v("PendingStash.storeDeleteDRMLicense(): deleted movie=" + id, Tracer.TT.EPIX_STASH, Tracer.TT.DOWNLOADING);
        final SharedPreferences sp = context.getSharedPreferences(PENDING_STASH_DELETE_DRM_LICENSE, Context.MODE_PRIVATE);
        // A deletion needs nothing but the id, so the id serves as both key and value.
        sp.edit().putString(id, id).commit();
    }

    public static void storeDownloadPlayed(Context context, MovieArgs args) throws JSONException {
        Tracer.v("PendingStash.storeDownloadPlayed(): playable=" + args.key(), Tracer.TT.EPIX_STASH, Tracer.TT.APPBOY);
        final SharedPreferences sp = context.getSharedPreferences(PENDING_APPBOY_DOWNLOAD_PLAY_EVENT,
                Context.MODE_PRIVATE);
        sp.edit().putString(args.id, args.toJson().toString()).commit();

        // Besides queuing the event, the id is recorded as recently watched locally; syncToServer
        // sends that list once download-play entries are found.
        AppboyManager.instance().saveRecentlyWatchedLocally(args.id);
    }

    /**
     * Returns null when the key has no entry; an entry whose JSON does not parse is logged and
     * removed, so it is not parsed again on later calls.
     */
    public static SetMoviePositionArgs retrieveMoviePosition(EpixApp app, String key) {
        SetMoviePositionArgs args = null;
        final SharedPreferences posPrefs =
                app.getSharedPreferences(PENDING_STASH_SET_MOVIE_POSITION, Context.MODE_PRIVATE);
        try {
            String jString = posPrefs.getString(key, null);
            if (jString != null) {
                JSONObject json = new JSONObject(jString);
                args = SetMoviePositionArgs.fromJson(json);
            }
        } catch (JSONException e) {
            Tracer.e(e);
            posPrefs.edit().remove(key).commit();
        }
        return args;
    }

    public static void syncToServer(EpixApp app, EpixService epixService) {
        // Without a connection nothing is sent or removed; every entry stays until a later call
        // finds the network up.
        if (NetworkUtils.isConnected(app)) {
            Tracer.i("PendingStash.syncToServer()", Tracer.TT.EPIX_STASH);
            Map<String, ?> map;
            Iterator<String> iterator;
            String key;
            SharedPreferences posPrefs = app.getSharedPreferences(PENDING_STASH_SET_MOVIE_POSITION, Context.MODE_PRIVATE);
            map = posPrefs.getAll();
            iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                key = iterator.next();
                // Position entries are parsed through retrieveMoviePosition, which removes an
                // unparseable entry itself instead of this loop doing it.
                final SetMoviePositionArgs args = retrieveMoviePosition(app, key);
                // The loop variable is reassigned on each pass, so it is copied into a final local
                // that the anonymous action can capture.
                final String movieKey = key;
                app.loader().doAsync(new EpixLoaderManager.SimpleAsyncAction() {
                    @Override
                    public void doThrowawayAction() throws Exception {
                        epixService.setMoviePosition(args);
                        // Removal comes after setMoviePosition, so an entry is only deleted once
                        // the call returns without throwing.
                        posPrefs.edit().remove(movieKey).commit();
                    }
                });
            }

            final SharedPreferences playPrefs = app.getSharedPreferences(PENDING_STASH_PLAY, Context.MODE_PRIVATE);
            map = playPrefs.getAll();
            iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                final String movieKey = iterator.next();
                try {
                    JSONObject json = new JSONObject(playPrefs.getString(movieKey, null));
                    final PlayArgs args = PlayArgs.fromJson(json);
                    app.loader().doAsync(new EpixLoaderManager.SimpleAsyncAction() {
                        @Override
                        public void doThrowawayAction() throws Exception {
                            epixService.play(args);
                            // As with positions, the play entry is removed only after play()
                            // succeeds.
                            playPrefs.edit().remove(movieKey).commit();
                        }
                    });
                } catch (JSONException e) {
                    Tracer.e(e);
                    // An entry that cannot be parsed would fail the same way on every sync, so it
                    // is dropped here.
                    playPrefs.edit().remove(movieKey).commit();
                }
            }

            final SharedPreferences deleteDRMLicensePrefs = app.getSharedPreferences(PENDING_STASH_DELETE_DRM_LICENSE, Context.MODE_PRIVATE);
            map = deleteDRMLicensePrefs.getAll();
            iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                final String movieKey = iterator.next();
                // The stored value equals the key, as written by storeDeleteDRMLicense.
                final String movieId = deleteDRMLicensePrefs.getString(movieKey, null);
                app.loader().doAsync(new EpixLoaderManager.SimpleAsyncAction() {
                    @Override
                    public void doThrowawayAction() throws Exception {
                        epixService.deleteDRMLicense(movieId);
                        deleteDRMLicensePrefs.edit().remove(movieKey).commit();
                    }
                });
            }

            final SharedPreferences downloadPlayPrefs = app.getSharedPreferences(PENDING_APPBOY_DOWNLOAD_PLAY_EVENT, Context.MODE_PRIVATE);
            map = downloadPlayPrefs.getAll();
            iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String movieKey = iterator.next();
                final String movieKeyFinal = movieKey;
                try {
                    JSONObject json = new JSONObject(downloadPlayPrefs.getString(movieKey, null));
                    final MovieArgs args = MovieArgs.fromJson(json);
                    app.loader().doAsync(new EpixLoaderManager.SimpleAsyncAction() {
                        @Override
                        public void doThrowawayAction() throws Exception {
                            AppboyManager.instance().logDownloadPlayEvent(args);
                            downloadPlayPrefs.edit().remove(movieKeyFinal).commit();
                        }
                    });
                } catch (JSONException e) {
                    Tracer.e(e);
                    // A malformed download-play entry is dropped, the same way as malformed play
                    // entries.
                    downloadPlayPrefs.edit().remove(movieKeyFinal).commit();
                }
            }
            // map still holds the download-play entries read before the actions were queued, so
            // this runs whenever that file had at least one entry when the sync started, not after
            // the events have been sent.
            if (!map.isEmpty()) {
                AppboyManager.instance().setRecentlyWatchedToServer();
            }
        }
    }
}
