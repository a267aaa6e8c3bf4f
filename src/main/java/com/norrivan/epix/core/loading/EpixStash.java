/*
 * Most methods pass straight through to EpixService, and a few add rules of their own. Those rules
 * cover: spotting a user change around fetchSession; tolerating a guest AuthException during
 * startup, connectivity tests and sign-out; sending offline writes to PendingStash; and posting
 * posture notifications after queue, history and user changes once the server call returns.
 * Methods throw whatever the service throws. EpixApp.playActiveMedia calls the detail reads from
 * inside an async loader action. doSetupCalls is what first gives the service a session and
 * settings.
 */
package com.norrivan.epix.core.loading;

import com.norrivan.epix.EpixApp;
import com.norrivan.epix.model.DownloadMovieCollection;
import com.norrivan.epix.model.Episode;
import com.norrivan.epix.model.EpisodePointer;
import com.norrivan.epix.model.EpixPlaylist;
import com.norrivan.epix.model.EpixSession;
import com.norrivan.epix.model.EpixSettings;
import com.norrivan.epix.model.EpixUser;
import com.norrivan.epix.model.FeaturedTrailersCollection;
import com.norrivan.epix.model.HistoryMediaItemPointer;
import com.norrivan.epix.model.IMediaCollection;
import com.norrivan.epix.model.IPlayable;
import com.norrivan.epix.model.MPD;
import com.norrivan.epix.model.MediaCollection;
import com.norrivan.epix.model.MediaCollectionPointer;
import com.norrivan.epix.model.MediaCollectionPointer.MediaCollectionType;
import com.norrivan.epix.model.MediaItemPointer;
import com.norrivan.epix.model.MediaPointer;
import com.norrivan.epix.model.Movie;
import com.norrivan.epix.model.OVXAsset;
import com.norrivan.epix.model.PlayArgs;
import com.norrivan.epix.model.Series;
import com.norrivan.epix.model.SeriesPointer;
import com.norrivan.epix.model.SetMoviePositionArgs;
import com.norrivan.epix.model.SetMoviePositionArgs.PlaybackDevice;
import com.norrivan.epix.model.VideoExtra;
import com.norrivan.epix.model.caption.CaptionRoot;
import com.norrivan.epix.model.exceptions.epix.AuthException;
import com.norrivan.epix.parts.downloads.DownloadPreferences;
import com.norrivan.epix.parts.media.QueueSortMethod;
import com.norrivan.epix.service.EpixService;
import com.norrivan.epix.service.InternalService;
import com.norrivan.epix.support.NetworkUtils;
import com.norrivan.epix.support.ObjectUtils;
import com.norrivan.epix.support.StringUtils;
import com.norrivan.epix.support.Tracer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The app's data, between the screens and EpixService: the session, settings and user the service
 * holds, the catalogue, queue, history and playback calls, the local download collection, and the
 * calls PendingStash keeps while offline. Calls that change the user, the queue or the history post
 * the posture notification the screens wait for.
 */
public class EpixStash {
    /**
     * Page size of the reads that want a whole list.
     */
    private static final int FULL_LIST_PAGE_SIZE = 50;

    /**
     * The only route to the server, built once in the constructor from the app and its device.
     */
    public EpixService epixService;
    private final EpixApp app;
    /**
     * Created together with the stash and never replaced, so every caller of getDownloadCollection
     * shares this one object.
     */
    private final DownloadMovieCollection downloadCollection = new DownloadMovieCollection();

    public EpixStash(EpixApp app) {
        this.app = app;
        // app.device must already exist at this point; EpixApp.onCreate builds the device before
        // the stash.
        this.epixService = new EpixService(new InternalService(true, app), app.device);
    }

    ////////////////////////
    // session, settings, user

    /**
     * Startup: a session (a guest still gets one, then AuthException is thrown after the settings),
     * then the settings, which need its token.
     */
    public void doSetupCalls() throws Exception {
        // Held instead of thrown at once, so fetchSettings still runs for a guest.
        AuthException guest = null;
        try {
            fetchSession();
        } catch (AuthException e) {
            guest = e;
        }
        // Any other exception from fetchSession has already left the method and skipped this call;
        // if this call throws, the held AuthException is dropped.
        epixService.fetchSettings();
        if (guest != null) throw guest;
    }

    /**
     * Throws AuthException when the new session has no user.
     */
    public void fetchSession() throws Exception {
        // Captured before the call so the finally block can compare users.
        String userBefore = userId();
        try {
            epixService.fetchSession();
        } finally {
            // Runs in finally, so a change is announced even when the fetch throws. For example,
            // going from user "42" to a guest session makes the ids differ, so the notification
            // posts, but setSignInNavPos is skipped because userBefore was not null.
            if (!ObjectUtils.equals(userBefore, userId())) {
                Tracer.i("user changed: " + userBefore + " -> " + userId(), Tracer.TT.EPIX_STASH, Tracer.TT.AUTHENTICATION);
                // signing in adds drawer items above the selected one
                if (userBefore == null) app.posture().setSignInNavPos();
                app.posture().notifyAuthenticationChange.post().commit();
            }
        }
    }

    /**
     * Ends the user session, then takes a fresh guest session.
     */
    public void signOut() throws Exception {
        epixService.signOut();
        try {
            // Only AuthException is swallowed; any other exception from the new fetch still
            // propagates. If signOut above throws, this fetch never runs.
            fetchSession();
        } catch (AuthException e) {
            // a guest, as expected
        }
    }

    public EpixSession session() {
        return epixService.session();
    }

    public EpixSettings settings() {
        return epixService.settings();
    }

    public boolean hasUser() {
        // A null session counts as having no user.
        return session() != null && session().hasUser();
    }

    public EpixUser user() {
        return hasUser() ? session().user() : null;
    }

    private String userId() {
        // Null both for a guest and when there is no session, so signing in and signing out both
        // show as changes in fetchSession.
        return hasUser() ? user().userId : null;
    }

    /**
     * True when a user is signed in; without one a new session is asked for, which throws
     * AuthException when it has none either.
     */
    public boolean ensureHasUser() throws Exception {
        // When a user is already present, no network call is made.
        if (!hasUser()) {
            fetchSession();
        }
        return hasUser();
    }

    /**
     * Downloads: the user's flag, or offline the flag saved at the last online start.
     */
    public boolean enableOvx() {
        // For example: a signed-in user with ovxEnabled false gets false even offline; a guest
        // online gets false; a guest offline gets the saved offline preference.
        if (hasUser()) {
            return user().ovxEnabled;
        }
        return !NetworkUtils.isConnected(app) && DownloadPreferences.getOfflineOVXEnabled(app);
    }

    public boolean enableFreeTrial() {
        return settings().enableFreeTrails;
    }

    /**
     * Throws NoNetworkException while still offline. Without a session yet, the startup calls are
     * made again.
     */
    public void testConnectivity() throws Exception {
        // With no session yet, both startup calls run, and a guest's AuthException is swallowed so
        // the notification below still posts.
        if (session() == null) {
            try {
                doSetupCalls();
            } catch (AuthException e) {
                // a guest
            }
        } else {
            epixService.fetchSettings();
        }
        // Reached only when the calls above did not throw, so an offline attempt posts nothing.
        app.posture().notifyOnlineChange.post().commit();
    }

    /**
     * Back online: the calls kept while offline are sent.
     */
    public void onNetworkStatusChange() {
        PendingStash.syncToServer(app, epixService);
    }

    ////////////
    // catalogue

    public Movie getMovie(MediaItemPointer pointer) throws Exception {
        return epixService.getMovie(pointer);
    }

    public Movie getMovieDetail(MediaItemPointer pointer) throws Exception {
        return epixService.getMovie(pointer);
    }

    public Episode getEpisodeDetail(EpisodePointer pointer) throws Exception {
        return epixService.getEpisode(pointer);
    }

    public Series getSeries(SeriesPointer pointer) throws Exception {
        return epixService.getSeries(pointer);
    }

    /**
     * A collection tile shows the collection's first item.
     */
    public MediaItemPointer getMoviePointer(MediaPointer collectionPointer) throws Exception {
        // Page 1 with size 1 fetches only the first item; the cast throws ClassCastException for
        // any other kind of MediaPointer.
        MediaCollection collection = getMediaCollection((MediaCollectionPointer) collectionPointer, 1, 1);
        return (MediaItemPointer) collection.getSummaryPointer();
    }

    public List<MediaCollectionPointer> getLandingPageCollectionPointers() throws Exception {
        return epixService.getLandingPageCollectionPointers();
    }

    /**
     * The genres, then the alphabet when asked for.
     */
    public List<MediaCollectionPointer> getAllMoviesPageCollectionPointers(boolean withAlphabetical) throws Exception {
        // Copied so that addAll leaves the list returned by the service untouched.
        List<MediaCollectionPointer> pointers = new ArrayList<>(getBrowseCollectionPointers());
        if (withAlphabetical) {
            pointers.addAll(getAlphabeticalPageCollectionPointers());
        }
        return pointers;
    }

    public List<MediaCollectionPointer> getBrowseCollectionPointers() throws Exception {
        return epixService.getMediaCollectionPointers(MediaCollectionType.genre);
    }

    public List<MediaCollectionPointer> getAlphabeticalPageCollectionPointers() throws Exception {
        return epixService.getMediaCollectionPointers(MediaCollectionType.alpha);
    }

    public List<MediaCollectionPointer> getFeaturedCollections() throws Exception {
        return epixService.getFeaturedCollections();
    }

    public FeaturedTrailersCollection getFeaturedExtras() throws Exception {
        return epixService.getFeaturedExtras();
    }

    public MediaCollection getMediaCollection(MediaCollectionPointer pointer) throws Exception {
        // Only page 1 of 50 items, so a longer collection is cut at 50.
        return getMediaCollection(pointer, 1, FULL_LIST_PAGE_SIZE);
    }

    public MediaCollection getMediaCollection(MediaCollectionPointer pointer, int pageNum, int pageSize) throws Exception {
        return epixService.getMediaCollection(pointer, pageNum, pageSize);
    }

    public IMediaCollection doSearch(String searchTerm, int pageNum, int pageSize) throws Exception {
        return epixService.doSearch(searchTerm, pageNum, pageSize);
    }

    /**
     * Links to a title: an extra's short link when it has one, else the movie's page.
     */
    public String getShareUrl(IPlayable playable) {
        // An extra whose videoUrlBitly fails StringUtils.notEmpty falls through to the movie page,
        // as does every playable that is not a VideoExtra.
        if (playable instanceof VideoExtra && StringUtils.notEmpty(((VideoExtra) playable).videoUrlBitly)) {
            return ((VideoExtra) playable).videoUrlBitly;
        }
        // For example, media id 123 gives SERVER_DOMAIN followed by movies/123; episodes use this
        // movies/ path as well.
        return EpixService.SERVER_DOMAIN + "movies/" + playable.getMediaId();
    }

    ////////////////
    // queue, history

    /**
     * Sorted by the posture's queue sort method; chronological is the server's order.
     */
    public IMediaCollection getQueue(int pageNum, int pageSize) throws Exception {
        // Copied so that sorting never touches the service's list.
        final List<MediaPointer> items = new ArrayList<MediaPointer>(epixService.getQueue(pageNum, pageSize).mediaContents());
        // Sorting covers only the fetched page: page 2 is sorted on its own, so the order across
        // pages is not alphabetical overall.
        if (app.posture().queueSortMethod.get() == QueueSortMethod.ALPHABETICAL) {
            Collections.sort(items, new Comparator<MediaPointer>() {
                @Override
                public int compare(MediaPointer a, MediaPointer b) {
                    // Case is ignored and a null title compares as the text "null"; for example,
                    // "alien" sorts before "Batman". Collections.sort is stable, so equal titles
                    // keep the server's order.
                    return String.valueOf(a.title).compareToIgnoreCase(String.valueOf(b.title));
                }
            });
        }
        return new IMediaCollection() {
            @Override
            public List<? extends MediaPointer> mediaContents() {
                return items;
            }
        };
    }

    /**
     * A guest gets AuthException: the action bar keeps the item and asks to sign in.
     */
    public String addToQueue(MediaItemPointer pointer) throws Exception {
        // Runs before the add, so its AuthException stops the call before the server is asked to
        // add anything.
        ensureHasUser();
        String queueItemId = epixService.addToQueue(pointer);
        // Posted only after the server call returns, so a failed add notifies no one.
        app.posture().notifyQueueChange.post().commit();
        return queueItemId;
    }

    public void removeFromQueue(Movie movie) throws Exception {
        // Removal uses the queueItemId held on the movie, not its media id.
        epixService.removeFromQueue(movie.queueItemId);
        app.posture().notifyQueueChange.post().commit();
    }

    public void clearQueue() throws Exception {
        epixService.clearQueue();
        app.posture().notifyQueueChange.post().commit();
    }

    public IMediaCollection getHistory(int pageNum, int pageSize) throws Exception {
        return epixService.getHistory(pageNum, pageSize);
    }

    public void removeFromHistory(HistoryMediaItemPointer pointer, Movie movie) throws Exception {
        epixService.removeFromHistory(pointer);
        app.posture().notifyHistoryChange.post().commit();
    }

    /**
     * The API deletes history entries one id at a time: every entry is read, then removed.
     */
    public void clearHistory() throws Exception {
        // Every entry is read before any is removed, so the removals cannot shift entries across
        // pages still to be read.
        List<HistoryMediaItemPointer> entries = new ArrayList<>();
        // For example, 120 entries arrive as pages of 50, 50 and 20, and 20 < 50 ends the loop;
        // with exactly 100 entries, a third empty page is read before the loop stops.
        for (int page = 1; ; page++) {
            List<? extends MediaPointer> items = epixService.getHistory(page, FULL_LIST_PAGE_SIZE).mediaContents();
            for (MediaPointer item : items) {
                // The cast assumes history reads return only HistoryMediaItemPointer items.
                entries.add((HistoryMediaItemPointer) item);
            }
            if (items.size() < FULL_LIST_PAGE_SIZE) break;
        }
        try {
            for (HistoryMediaItemPointer entry : entries) {
                epixService.removeFromHistory(entry);
            }
        } finally {
            // In finally, so the notification posts even when a removal fails partway and some
            // entries are already gone.
            app.posture().notifyHistoryChange.post().commit();
        }
    }

    ///////////
    // playback

    /**
     * Extras play their own urls; a movie or episode asks the server for its playlist.
     */
    public EpixPlaylist getPlaylist(IPlayable playable) throws Exception {
        if (playable instanceof VideoExtra) {
            VideoExtra extra = (VideoExtra) playable;
            // No server call here: the extra's HLS and MP4 urls make up the playlist directly.
            return new EpixPlaylist(extra.videoUrlHls, extra.videoUrlMp4);
        }
        // Any other playable is looked up by media id through a play call.
        return epixService.play(new PlayArgs(playable.getMediaId()));
    }

    /**
     * In seconds.
     */
    public int getMoviePosition(IPlayable playable) throws Exception {
        // Extras are not filtered out here, unlike in setMoviePosition.
        return epixService.getMoviePosition(playable.getMediaId());
    }

    /**
     * Only movies and episodes have a playhead. Offline, the position is kept for PendingStash to
     * send later.
     */
    public void setMoviePosition(IPlayable playable, int seconds, PlaybackDevice device) throws Exception {
        // Extras return without sending or storing anything.
        if (playable instanceof VideoExtra) return;
        SetMoviePositionArgs args = new SetMoviePositionArgs(playable.getMediaId(), seconds, device);
        // Connectivity is checked once, here; if the network drops during the server call, the
        // exception propagates and the position is not stored.
        if (NetworkUtils.isConnected(app)) {
            epixService.setMoviePosition(args);
        } else {
            PendingStash.storeMoviePosition(app, args);
        }
    }

    public void resetMoviePosition(IPlayable playable, PlaybackDevice device) throws Exception {
        // Offline, the zero position is kept for later like any other position.
        setMoviePosition(playable, 0, device);
    }

    public CaptionRoot getCaptionRoot(String captionsUrl) throws Exception {
        return epixService.getCaptionRoot(captionsUrl);
    }

    public CaptionRoot getCaptionRoot(File captionFile) throws Exception {
        return epixService.getCaptionRoot(captionFile);
    }

    ///////////////////
    // downloads and DRM

    /**
     * Loaded from storage by the DownloadManager service.
     */
    public DownloadMovieCollection getDownloadCollection() {
        return downloadCollection;
    }

    public MPD getMPD(String url) throws Exception {
        return epixService.getMPD(url);
    }

    public OVXAsset getOVXAssets(String movieId) throws Exception {
        return epixService.getOVXAssets(movieId);
    }

    /**
     * Offline, the release is kept for PendingStash to send later.
     */
    public void deleteDRMLicense(String movieId) throws Exception {
        // Same split as setMoviePosition: connectivity is checked once, and a failure while online
        // is thrown with nothing stored.
        if (NetworkUtils.isConnected(app)) {
            epixService.deleteDRMLicense(movieId);
        } else {
            PendingStash.storeDeleteDRMLicense(app, movieId);
        }
    }

    public void downloadCompleted(String movieId) throws Exception {
        // Unlike the two calls above, this goes straight to the service with no connectivity
        // check.
        epixService.downloadCompleted(movieId);
    }
}
