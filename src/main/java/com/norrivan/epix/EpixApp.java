/*
 * An Android Application subclass that builds the process-wide helpers once in onCreate and hands
 * them out through plain getters, along with the screen measurements the UI reads back. Other code
 * reaches it through the static instance(), which is assigned as the first step of onCreate.
 * Changes to the active activity and to fullscreen are written into the Posture and committed, so
 * watchers hear of them. It also routes work onto the UI thread, formats strings without throwing,
 * decides which uncaught errors to absorb, and reports fixed network and cache limits through
 * IServiceContext.
 */
package com.norrivan.epix;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.norrivan.epix.core.Alerts;
import com.norrivan.epix.core.GlobalExceptionHandler;
import com.norrivan.epix.core.loading.EpixImageLoader;
import com.norrivan.epix.core.loading.EpixLoaderManager;
import com.norrivan.epix.core.loading.EpixStash;
import com.norrivan.epix.core.posture.Posture;
import com.norrivan.epix.model.Entitlements;
import com.norrivan.epix.model.EpisodePointer;
import com.norrivan.epix.model.IMedia;
import com.norrivan.epix.model.MediaItemPointer;
import com.norrivan.epix.model.Movie;
import com.norrivan.epix.model.exceptions.EpixServiceException;
import com.norrivan.epix.parts.detail.SliderModel;
import com.norrivan.epix.parts.player.CaptionsAccessibility;
import com.norrivan.epix.parts.player.cast.CastRouter;
import com.norrivan.epix.service.IServiceContext;
import com.norrivan.epix.support.Device;
import com.norrivan.epix.support.NetworkUtils;
import com.norrivan.epix.support.Tracer;

/**
 * The process: owns the posture, the data stash, the loader, the image loader, cast and the
 * detail-pane slider, knows the activity on screen, and gives the service layer its limits.
 */
public class EpixApp extends Application implements IServiceContext {
    private static final String CAST_RECEIVER_APP_ID = "CAST_RECEIVER_APP_ID";
    /**
     * 30000 ms is 30 seconds, returned by getConnectionTimeout; the read timeout below has the
     * same value.
     */
    private static final int CONNECTION_TIMEOUT_MS = 30000;
    private static final int READ_TIMEOUT_MS = 30000;
    /**
     * 5 * 60 * 1000 = 300000 ms, which is five minutes.
     */
    private static final int CACHE_RESULT_LIFETIME_MS = 5 * 60 * 1000;
    /**
     * 10 * 1024 * 1024 = 10485760; it is a long to match getCacheSize.
     */
    private static final long HTTP_CACHE_SIZE = 10 * 1024 * 1024;
    private static final int CACHE_SIZE_LIMIT = 50;

    /**
     * Null until onCreate runs; instance() returns it with no check, so any caller before that
     * point gets null.
     */
    private static EpixApp instance;

    public Device device;
    public CaptionsAccessibility captionsAccessibility;
    /**
     * Set from outside this class; shouldDoTutorial just returns it.
     */
    public boolean isFirstRun;
    public boolean playerCreatedFromInit;
    public MediaItemPointer tutorialPointer;

    // Measured by EpixActivity at its first layout
    public int availableLandscapeWidth;
    public int availablePortraitWidth;
    public int mediaViewWidth;
    public int mediaViewHeight;
    public int mediaNumColsLandscape;
    public int trailerTemplateWidth;
    public int trailerTemplateHeight;
    public IMedia.PosterSize mediaPosterSize;

    private Posture posture;
    private EpixStash stash;
    private EpixLoaderManager loader;
    private EpixImageLoader imageLoader;
    private CastRouter castRouter;
    private VideoCastManager castManager;
    private SliderModel detailPaneSlider;
    private Handler uiHandler;
    private EpixActivity activeActivity;
    private boolean initDone = false;

    public static EpixApp instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so anything built below that calls EpixApp.instance() already finds this
        // object.
        instance = this;
        // The handler installed before is passed to the new one, so it is not lost when replaced.
        Thread.setDefaultUncaughtExceptionHandler(new GlobalExceptionHandler(Thread.getDefaultUncaughtExceptionHandler()));
        // Bound to the main looper, so everything posted through it runs on the UI thread.
        uiHandler = new Handler(getMainLooper());

        // Must come before the stash, because the EpixStash constructor passes app.device on to
        // EpixService.
        device = new Device(this);
        captionsAccessibility = new CaptionsAccessibility();
        posture = new Posture();
        loader = new EpixLoaderManager();
        stash = new EpixStash(this);
        imageLoader = new EpixImageLoader(this);
        detailPaneSlider = new SliderModel();
        castManager = VideoCastManager.initialize(this, CAST_RECEIVER_APP_ID, EpixActivity.class);
        castRouter = new CastRouter();
    }

    public Posture posture() { return posture; }
    public EpixStash stash() { return stash; }
    public EpixLoaderManager loader() { return loader; }
    public EpixImageLoader imageLoader() { return imageLoader; }
    public CastRouter castRouter() { return castRouter; }
    public VideoCastManager castManager() { return castManager; }
    public SliderModel detailPaneSlider() { return detailPaneSlider; }

    /**
     * True only for the first call in the process: the activity then does the one-time startup.
     */
    public synchronized boolean safeInit() {
        if (initDone) return false;
        initDone = true;
        return true;
    }

    public boolean shouldDoTutorial() {
        return isFirstRun;
    }

    public int mediaViewWidthPlusGap() {
        // For example, a 300 px view with a 16 px gap gives 320; the gap is read from resources on
        // every call.
        return mediaViewWidth + getResources().getDimensionPixelSize(R.dimen.mediaView_gap);
    }

    ///////////////////
    // the activity on screen

    public void setActiveActivity(EpixActivity activity) {
        // Every call posts and commits notifyActiveActivityChange, even when the same activity is
        // set again.
        activeActivity = activity;
        posture.notifyActiveActivityChange.post().commit();
    }

    public void clearActiveActivity() {
        // After this, hasActiveActivity returns false and activeActivity returns null; watchers
        // are notified as on set.
        activeActivity = null;
        posture.notifyActiveActivityChange.post().commit();
    }

    public boolean hasActiveActivity() {
        return activeActivity != null;
    }

    public EpixActivity activeActivity() {
        return activeActivity;
    }

    public void setFullscreen(boolean fullscreen) {
        // Committed at once, so watchers of isFullscreen react to every call, even when the value
        // is unchanged.
        posture.isFullscreen.set(fullscreen).commit();
    }

    /**
     * Plays the active item: its full movie when loaded, else the movie is fetched first.
     */
    public void playActiveMedia() {
        // If the full movie is already loaded, it is published as the playable with no network
        // call; if neither it nor the media item is filled, the method does nothing.
        if (posture.activeFullMovie.isFilled()) {
            posture.activePlayable.set(posture.activeFullMovie.get()).commit();
        } else if (posture.activeMediaItem.isFilled()) {
            // Read now and held final inside the action, so a later change of the active item does
            // not change what is fetched.
            final MediaItemPointer pointer = posture.activeMediaItem.get();
            loader.doAsync(new EpixLoaderManager.AsyncAction<Movie>() {
                @Override
                public Movie doAction() throws Exception {
                    // An EpisodePointer needs the episode call; any other pointer is read as a
                    // movie.
                    return pointer instanceof EpisodePointer
                            ? stash.getEpisodeDetail((EpisodePointer) pointer)
                            : stash.getMovieDetail(pointer);
                }

                @Override
                public void onActionSuccess(Movie movie) {
                    // Cached as the full movie first, so the next call takes the loaded branch
                    // without fetching again.
                    posture.activeFullMovie.set(movie);
                    posture.activePlayable.set(movie).commit();
                }
            });
        }
    }

    public boolean isParentalControlRestricted(Entitlements entitlements) {
        // Reads the flag straight from the argument; passing null throws NullPointerException.
        return entitlements.parentalControlRestricted;
    }

    ///////////////////
    // threads and strings

    public void safeRunOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before this method returns; from any other
        // thread it is queued on the main looper.
        if (Looper.myLooper() == getMainLooper()) {
            runnable.run();
        } else {
            uiHandler.post(runnable);
        }
    }

    /**
     * Always posted, so it runs after whatever the UI thread is doing now.
     */
    public void safeRunOnUiThreadDelayed(Runnable runnable) {
        uiHandler.post(runnable);
    }

    /**
     * Never throws: a missing string reads as "".
     */
    public String safeGetString(int resId, Object... formatArgs) {
        try {
            // With no arguments the plain getString is used, so a string containing % comes back
            // as written instead of being formatted; a null array throws on length and is caught,
            // giving "".
            return formatArgs.length == 0 ? getString(resId) : getString(resId, formatArgs);
        } catch (Exception e) {
            Tracer.e(e, Tracer.TT.ERROR);
            return "";
        }
    }

    /**
     * A failed service call on a worker thread is shown like any failed action and the app goes
     * on; anything else is left to the default handler.
     */
    public boolean onUncaughtException(Throwable e) {
        Tracer.e(e, Tracer.TT.ERROR);
        // Only service exceptions off the main thread are absorbed; on the main thread the same
        // exception returns false, as does every other throwable.
        if (e instanceof EpixServiceException && Looper.myLooper() != getMainLooper()) {
            // The error is shown through Alerts, and returning true reports it as dealt with.
            Alerts.alertLoaderError((EpixServiceException) e);
            return true;
        }
        return false;
    }

    ///////////////////
    // IServiceContext

    @Override
    public boolean hasConnection() {
        // Checked fresh on every call, never cached.
        return NetworkUtils.isConnected(this);
    }

    @Override
    public int getConnectionTimeout() {
        // This getter and the ones below return the constants above unchanged, so none of the
        // limits vary at runtime.
        return CONNECTION_TIMEOUT_MS;
    }

    @Override
    public int getReadTimeout() {
        return READ_TIMEOUT_MS;
    }

    @Override
    public int getCacheResultLifetime() {
        return CACHE_RESULT_LIFETIME_MS;
    }

    @Override
    public long getCacheSize() {
        return HTTP_CACHE_SIZE;
    }

    @Override
    public int getCacheSizeLimit() {
        return CACHE_SIZE_LIMIT;
    }
}
