/*
 * The app's single main screen turns a shared, observable UI state held by the application (the
 * posture) into views, fragments and system UI. Page, modal page, player, detail pane, still,
 * dialog and drawer menu changes are committed to the posture elsewhere. The PostureWatcher
 * registered in onResume then picks out the dirty or touched properties and calls the matching
 * change method. onCreate wraps the window content in extra layers, loads saved preferences and
 * measures grid sizes once on the first layout. The first onResume after a fresh init queues the
 * splash and runs the async setup calls, and processIntent applies deep links and cast state on
 * every resume. The watcher, connectivity receiver and cast UI counter are attached in onResume
 * and removed again in onPause.
 */
package com.norrivan.epix;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.HttpResponseCache;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.appboy.Appboy;
import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.Crashlytics;
import com.norrivan.epix.core.Alerts;
import com.norrivan.epix.core.loading.EpixLoaderManager;
import com.norrivan.epix.core.loading.EpixStash;
import com.norrivan.epix.core.loading.PendingStash;
import com.norrivan.epix.core.posture.Posture;
import com.norrivan.epix.core.posture.PostureWatcher;
import com.norrivan.epix.core.posture.TrackedProperty;
import com.norrivan.epix.core.ui.EpixDialogFragment;
import com.norrivan.epix.core.ui.EpixFragment;
import com.norrivan.epix.model.IMedia;
import com.norrivan.epix.model.IPlayable;
import com.norrivan.epix.model.ImageExtra;
import com.norrivan.epix.model.MediaItemPointer;
import com.norrivan.epix.model.Movie;
import com.norrivan.epix.model.exceptions.EpixError;
import com.norrivan.epix.model.exceptions.epix.AuthException;
import com.norrivan.epix.parts.actionbar.EpixActionBar;
import com.norrivan.epix.parts.detail.DetailPane;
import com.norrivan.epix.parts.dialog.SignInDialogFragment;
import com.norrivan.epix.parts.downloads.DownloadManager;
import com.norrivan.epix.parts.downloads.DownloadPreferences;
import com.norrivan.epix.parts.media.StillsPane;
import com.norrivan.epix.parts.menu.CaptionsPage;
import com.norrivan.epix.parts.menu.HomeMenu;
import com.norrivan.epix.parts.menu.core.MenuType;
import com.norrivan.epix.parts.menu.core.PagePointer;
import com.norrivan.epix.parts.modals.ModalPageType;
import com.norrivan.epix.parts.player.PlayerPane;
import com.norrivan.epix.parts.player.cast.CastRemote;
import com.norrivan.epix.support.DimensionUtilities;
import com.norrivan.epix.support.FragmentUtil;
import com.norrivan.epix.support.ICallback;
import com.norrivan.epix.support.LayoutUtils;
import com.norrivan.epix.support.NetworkUtils;
import com.norrivan.epix.support.Tracer;
import com.google.android.libraries.cast.companionlibrary.cast.BaseCastManager;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.net.CookieManager;

public class EpixActivity extends AppCompatActivity {
    /**
     * Fragment tags passed to FragmentUtil and the FragmentManager to find, replace or remove each
     * kind of fragment; each tag names one slot, so there is at most one fragment per tag.
     */
    private static final String FRAG_DIALOG = "FRAG_DIALOG";
    private static final String FRAG_PAGE = "FRAG_PAGE";
    private static final String FRAG_MODAL_PAGE = "FRAG_MODAL_PAGE";
    private static final String FRAG_PLAYER = "FRAG_PLAYER";
    private static final String FRAG_DETAIL_PANE = "FRAG_DETAIL_PANE";
    private static final String FRAG_STILL_PAGE = "FRAG_STILL_PAGE";

    private FragmentManager fm = getSupportFragmentManager();

    private AppboyManager appboyManager;

    private ViewGroup rootView;
    public View coverView;
    private EpixTagManager tagManager;
    private EpixApp app;
    private EpixStash stash;
    private DrawerLayout drawerRoot;
    public EpixActionBar epixActionBar;
    /**
     * Holds the result of app.safeInit(). The first-launch setup in onCreate and the splash and
     * setup calls in onResume run only while it is true, and onResume sets it to false afterwards
     * so later resumes skip them.
     */
    private boolean doingInit = true;
    /**
     * Becomes true once the post-setup modals have been queued in onResume. Until then a cast
     * route notification only marks the cast tutorial as pending, and it is checked later when
     * setup completes.
     */
    private boolean initialModalsSetup = false;
    private boolean castTutorialPending = false;
    private DownloadManager downloadManager;
    /**
     * Null until the download service binding from onStart connects, and set back to null on
     * disconnect, so callers must handle a null result.
     */
    public DownloadManager downloadManager() { return downloadManager; }
    private FrameLayout modalPageContainer;
    private ViewGroup menuDrawer;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Action bar height in pixels, read from the theme at the end of onCreate. It is used as the
     * top margin of drawerRoot whenever fullscreen is turned off.
     */
    private int mActionBarSize;

    private ServiceConnection downloadManagerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Tracer.d("bound to download service", Tracer.TT.DOWNLOADING);
            // The binder returned by the download service is assumed to be a
            // DownloadManagerBinder; the cast fails if another binder type is delivered.
            DownloadManager.DownloadManagerBinder binder = (DownloadManager.DownloadManagerBinder)iBinder;
            downloadManager = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) { downloadManager = null; }
    };

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fires on every connectivity broadcast and does not check the new state; it only
            // posts an online-change notification so that watchers of the posture react.
            app.posture().notifyOnlineChange.post()
                    .commit();
        }
    };

    private PostureWatcher postureWatcher = new PostureWatcher() {
        @Override
        public void invoke(Posture posture) {
            // Pages
            if (initInvoke || posture.activePage.isDirty()) changePage(posture.activePage, false);
            if (initInvoke || posture.activeModalPage.isDirty()) changeModalPage(posture.activeModalPage);

            // Player and detail pane
            if (initInvoke || posture.activePlayable.wasTouched()) changePlayerPane(initInvoke, posture.activePlayable);
            // The detail pane depends on both the media item and the playable, so it is refreshed
            // when either one changes and is removed in changeDetailPane when either is clear.
            if (initInvoke || posture.activeMediaItem.isDirty() || posture.activePlayable.wasTouched())
                changeDetailPane(posture.activeMediaItem, posture.activePlayable);

            if(posture.activeStill.isDirty()) changeStill(posture.activeStill);

            if (initInvoke || posture.activePrimaryNav.wasTouched()) {
                changePrimaryMenu(posture.activePrimaryNav);
            }

            // Dialogs
            if (posture.activeDialog.isDirty()) changeDialog(posture.activeDialog);

            // Entering fullscreen hides the action bar, drops the top margin that leaves room for
            // it and sets the immersive sticky flags. Leaving fullscreen restores the bar, sets
            // the margin back to mActionBarSize and clears the flags.
            if (posture.isFullscreen.isDirty()) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) drawerRoot.getLayoutParams();
                View decorView = getWindow().getDecorView();
                if (posture.isFullscreen.get()) {
                    getSupportActionBar().hide();
                    params.setMargins(0, 0, 0, 0);
                    decorView.setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    );


                } else {
                    getSupportActionBar().show();
                    params.setMargins(0, mActionBarSize, 0, 0);
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
                drawerRoot.setLayoutParams(params);
            }

            // Overflow view open/close
            if (posture.isActionBarOverflowOpen.isDirty()) {
                if(posture.isActionBarOverflowOpen.get()) openOptionsMenu();
                else closeOptionsMenu();
            }

            // Tool bar stuff
            if (initInvoke
                    || posture.activeMediaItem.isDirty()
                    || posture.isPlaying.isDirty()
                    || posture.activePlayable.isDirty()
                    || posture.activePage.isDirty()
                    || posture.notifyQueueChange.isDirty()
                    || posture.notifyHistoryChange.isDirty()
                    || posture.selectAll.isDirty()
                    || posture.notifyAuthenticationChange.isDirty()
                    || posture.notifyDownloadsChange.isDirty()
                    || posture.activeFullMovie.isDirty()) supportInvalidateOptionsMenu();
            if (initInvoke || posture.searchTerm.wasTouched()) epixActionBar.updateSearchTerm();

            // A new cast route marks the cast tutorial as pending. It is only checked right away
            // when the startup modals are already queued; otherwise the setup completion in
            // onResume checks it.
            if (!initInvoke && posture.notifyRouteAdded.isDirty()) {
                castTutorialPending = true;
                if(initialModalsSetup) checkCastTutorial();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The default CookieHandler is installed before any setup network calls, so that
        // HttpURLConnection-based requests in the process keep cookies between calls.
        CookieManager cookieManager = new java.net.CookieManager();
        CookieHandler.setDefault(cookieManager);

        overridePhysicalMenuButton(); // make the action bar overflow accessible on devices with physical menu buttons

        Tracer.d("activity onCreate(), savedInstanceState=" + savedInstanceState, Tracer.TT.FRAGMENTS);

        app = (EpixApp) getApplication();
        // Runs before super.onCreate so that doingInit and the stash are ready before any
        // fragments that get restored from savedInstanceState can use them.
        doingInit = app.safeInit();
        stash = app.stash();
        appboyManager = new AppboyManager();

        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());

        // APPS FLYER INIT CODE START
        AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_DEV_KEY");
        AppsFlyerLib.sendTracking(getApplicationContext());
        AppsFlyerLib.setCustomerUserId(Appboy.getInstance(this).getInstallTrackingId());
        // APPS FLYER INIT CODE END

        tagManager = new EpixTagManager();
        tagManager.openContainer(this);
        setContentView(R.layout.epix_activity);

        // wrap the decor view's content in our own root so cover and modal layers can sit on top of it
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        // The first child of the decor view, which holds the inflated layout, is moved into a new
        // FrameLayout. coverView and then modalPageContainer are added after it, so they draw
        // above the whole content, action bar included, in that order.
        decorView.setBackgroundResource(R.drawable.actionbar_background);
        ViewGroup decorChild = (ViewGroup) decorView.getChildAt(0);
        decorView.removeAllViews();
        rootView = new FrameLayout(this);
        decorView.addView(rootView, LayoutUtils.FrameLayout.getMatchParent());
        rootView.addView(decorChild);
        coverView = new FrameLayout(this);
        rootView.addView(coverView, LayoutUtils.FrameLayout.getMatchParent());

        modalPageContainer = new FrameLayout(this);
        modalPageContainer.setId(R.id.modal_page_container);
        rootView.addView(modalPageContainer, LayoutUtils.FrameLayout.getMatchParent());

        menuDrawer = (ViewGroup) findViewById(R.id.menu_drawer);

        // Any touch that reaches the root clears posture focus. Returning false leaves the event
        // unconsumed, so normal touch handling goes on.
        rootView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                app.posture().clearFocus();
                return false;
            }
        });

        DimensionUtilities.traceScreenDimension(this);

        if (doingInit) {
            if (app.device.supportsCasting()) BaseCastManager.checkGooglePlayServices(this);

            // Captions and the three download settings are copied from SharedPreferences into the
            // posture, each committed on its own. A missing captions value defaults to off.
            SharedPreferences savedSession = getSharedPreferences(CaptionsPage.CAPTIONS_MENU_PREFERENCES_KEY, Context.MODE_PRIVATE);
            app.posture().showCaptions.set(savedSession.getBoolean(CaptionsPage.CAPTIONS_ON_KEY, false)).commit();
            app.captionsAccessibility.load();

            app.posture().useExternalMemoryForDownloads.set(DownloadPreferences.getUseExternalMemoryFromStorage(this)).commit();
            app.posture().useMobileDataForDownloads.set(DownloadPreferences.getUseMobileDataFromStorage(this)).commit();
            app.posture().useHDVersionForDownloads.set(DownloadPreferences.getUseHDVersionFromStorage(this)).commit();

            savedSession = getSharedPreferences("APP_FIRST_RUN_PREFS_KEY", Context.MODE_PRIVATE);
            // The stored flag defaults to true and is then written as false at once, so isFirstRun
            // is true only on the first launch that runs this init path.
            app.isFirstRun = savedSession.getBoolean("APP_FIRST_RUN_PREFS_VAR_KEY", true);
            SharedPreferences.Editor editor = getSharedPreferences("APP_FIRST_RUN_PREFS_KEY", Context.MODE_PRIVATE).edit();
            editor.putBoolean("APP_FIRST_RUN_PREFS_VAR_KEY", false);
            editor.commit();

            app.castRouter().init();

            // Runs once on the first layout pass, because the listener removes itself at its
            // start. Taking max and min of width and height gives the same landscape and portrait
            // widths whatever the current orientation is.
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    float availableLandscapeWidth = Math.max(rootView.getWidth(), rootView.getHeight());
                    float availablePortraitWidth = Math.min(rootView.getWidth(), rootView.getHeight());
                    app.availableLandscapeWidth = (int) availableLandscapeWidth;
                    app.availablePortraitWidth = (int) availablePortraitWidth;

                    float activityHorizontalMargin = getResources().getDimensionPixelSize(R.dimen.activity_horizontalMargin);
                    float mediaViewGap = getResources().getDimensionPixelSize(R.dimen.mediaView_gap);
                    float trailersGridGap = getResources().getDimensionPixelSize(R.dimen.extraView_gap);
                    float trailersGridColumns = getResources().getInteger(R.integer.num_trailer_cols_port);

                    // Four posters fit across the portrait width after taking off four gaps and
                    // both side margins. For example, with a width of 1080, a gap of 8 and a
                    // margin of 16: (1080 - 32 - 32) / 4 = 254 px.
                    float portraitViewWidth = (availablePortraitWidth - (mediaViewGap * 4f) - (2f * activityHorizontalMargin)) / 4f;
                    app.mediaViewWidth = (int) portraitViewWidth;
                    // The poster size closest to the computed width is chosen, then clamped to
                    // largestListItemPosterSize if its ordinal is larger. The view height follows
                    // from that size's aspect ratio.
                    app.mediaPosterSize = IMedia.PosterSize.getClosestPosterSize(app.mediaViewWidth);
                    if (app.mediaPosterSize.ordinal() > IMedia.PosterSize.largestListItemPosterSize.ordinal()) app.mediaPosterSize = IMedia.PosterSize.largestListItemPosterSize;
                    app.mediaViewHeight = (int) (app.mediaViewWidth / app.mediaPosterSize.aspectRatio());
                    // The landscape column count is the floor of the landscape width over width
                    // plus gap. For example, 1920 / 262 = 7.3, which gives 7 columns.
                    app.mediaNumColsLandscape = (int) Math.floor(availableLandscapeWidth / app.mediaViewWidthPlusGap());

                    // Trailer tiles share the portrait width minus both margins and one gap per
                    // column. For example, with 2 columns, a gap of 8 and a margin of 16: (1080 -
                    // 32 - 16) / 2 = 516 wide, and 516 / 1.889 gives 273 high.
                    app.trailerTemplateWidth = (int) ((availablePortraitWidth - (2f * activityHorizontalMargin) - (trailersGridColumns * trailersGridGap)) / trailersGridColumns);
                    final double trailerAR = 1.889;
                    // aspect ratio of trailer videos (567x300)
                    app.trailerTemplateHeight = (int) (app.trailerTemplateWidth / trailerAR);


                    Tracer.i("MediaView PosterSize=" + app.mediaPosterSize + ", width=" + app.mediaViewWidth + ", height=" + app.mediaViewHeight, Tracer.TT.DEVICE_SPECS);
                }
            });

        }

        onCreateActionBar();

        // Calculate ActionBar height
        TypedArray styledAttributes = getApplicationContext().getTheme().obtainStyledAttributes(
            new int[] { android.R.attr.actionBarSize }
        );
        // The TypedArray is recycled right after the read. If the theme does not define
        // actionBarSize, the height falls back to 0, and leaving fullscreen then sets no top
        // margin.
        mActionBarSize = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();
    }

    private void overridePhysicalMenuButton() {
        // The private static ViewConfiguration field is set to false through reflection. Any
        // exception, such as the field not existing on a given platform version, is swallowed, so
        // the configuration is then left as it was.
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if(menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            // Ignore
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        app.castRouter().onStart();
        appboyManager.openSession(this);
        DownloadManager.bind(this, downloadManagerConnection);

    }

    @Override
    protected void onStop() {
        // The cast router is stopped before the superclass call. The messaging session is closed
        // and the download service unbound after it, with any unbind exception ignored.
        app.castRouter().onStop();
        super.onStop();
        appboyManager.closeSession(this);
        try {
            DownloadManager.unbind(this, downloadManagerConnection);
        } catch (Exception e) {
            // ignore
        }
        // Flushes the installed HTTP response cache, if there is one, so that pending entries are
        // written to the filesystem before the app may be stopped.
        HttpResponseCache cache = HttpResponseCache.getInstalled();
        if (cache != null) {
            cache.flush();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Tracer.i("onNewIntent: " + intent.getData(), Tracer.TT.INTENT);
        // Replacing the stored intent lets processIntent in the following onResume read the new
        // deep link rather than the launch intent.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        Tracer.i("activity onResume(), data=" + getIntent().getAction(), Tracer.TT.FRAGMENTS);
        app.setActiveActivity(this);
        // The static fragment counter is reset on every resume.
        EpixFragment.fragCount=0;

        if (doingInit) {
            app.setFullscreen(false);
            app.posture().queueNextModalPage(ModalPageType.SPLASH);
            app.loader().doAsync(new EpixLoaderManager.SimpleAsyncAction() {
                @Override
                public void doThrowawayAction() throws Exception {
                    app.stash().doSetupCalls();
                }

                @Override
                public void onActionFail(Exception e)  {
                    // Auth failures from the setup calls skip the default failure handling; every
                    // other exception goes to the superclass handler.
                    if (!(e instanceof AuthException)) super.onActionFail(e);
                }

                @Override
                public void onActionComplete() {
                    // isDestroyed only exists from API 17 on, so older devices skip the check. On
                    // newer devices nothing is queued for an activity that was destroyed while
                    // setup was running.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !EpixActivity.this.isDestroyed()) {
                        if (app.shouldDoTutorial()) {
                            app.posture().queueNextModalPage(ModalPageType.APP_TUTORIAL);
                        }
                        if (NetworkUtils.isConnected(EpixActivity.this) && !app.stash().hasUser()) {
                            app.posture().queueNextModalPage(ModalPageType.APP_STARTUP);
                        }

                        checkCastTutorial();

                        // ALL_MOVIES becomes the default page and is committed. When offline with
                        // OVX enabled, the page is then replaced by DOWNLOADS. The OVX flag is
                        // saved only while online, so the stored value comes from a live stash.
                        app.posture().activePage.overwriteDefault(new PagePointer(PagePointer.PageType.ALL_MOVIES));
                        app.posture().activePage.setDefaultThenCommit();
                        app.posture().activeDetailPaneAssetTab.smartSet().commit();

                        if (!NetworkUtils.isConnected(EpixActivity.this) && stash.enableOvx()) {
                            app.posture().activePage.set(new PagePointer(PagePointer.PageType.DOWNLOADS)).commit();
                        }

                        if(NetworkUtils.isConnected(EpixActivity.this)){
                            DownloadPreferences.saveOfflineOVXEnabled(EpixActivity.this, app.stash().enableOvx());
                        }

                        initialModalsSetup = true;
                    }
                }
            });
        }
        doingInit = false;

        // The cast UI counter goes up here and down in onPause, so the two calls stay paired
        // across each resume and pause.
        app.castManager().incrementUiCounter();
        app.castManager().reconnectSessionIfPossible(10);
        Tracer.i("  isConnected=" + app.castManager().isConnected() + ", activePlayable=" + app.posture().activePlayable.get() + ", activeCastPlayable=" + app.posture().activeCastPlayable.get(), Tracer.TT.FRAGMENTS);
        // The intent is processed before the watcher is registered. Posture commits made while
        // handling a deep link are then picked up by the watcher when it is attached a few lines
        // below.
        processIntent();
        super.onResume();
        app.posture().watch(postureWatcher, true);
        app.castRouter().onResume();
        // The receiver is registered on every resume and unregistered in onPause, which keeps the
        // two calls balanced.
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        PendingStash.syncToServer(app, app.stash().epixService);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Tracer.d("activity onConfigurationChanged() newConfig=" + newConfig.orientation, Tracer.TT.FRAGMENTS);
        super.onConfigurationChanged(newConfig);
        app.setActiveActivity(this);
        app.posture().activeDetailPaneAssetTab.smartSet().commit();

        // The detail pane is always recreated on rotation while a media item is set. The page is
        // replaced only when its pointer says the new orientation needs a different fragment.
        if (!app.posture().activeMediaItem.isClear()) {
            FragmentUtil.replaceFragment(this, R.id.detail_pane_container, new DetailPane(), FRAG_DETAIL_PANE);
        }

        if (!app.posture().activePage.isClear()) {
            if (app.posture().activePage.get().requiresOrientationChange(this)) {
                changePage(app.posture().activePage, true);
            }
        }

        if(null != epixActionBar) epixActionBar.update();

        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // hide the soft keyboard when a touch ends outside the focused EditText
        boolean ret = false;
        // The focus is read before dispatch. The keyboard is hidden only if an EditText held focus
        // before the touch and some view still holds focus afterwards.
        View v = getCurrentFocus();
        ret = super.dispatchTouchEvent(event);

        if (v instanceof EditText && getCurrentFocus() != null) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the raw screen point into the coordinate space of the focused view's
            // parent. For example, with rawX 140, left 100 and screen x 150, x = 90, which is less
            // than left, so the touch lies outside.
            float x = event.getRawX() + w.getLeft() - scrcoords[0];
            float y = event.getRawY() + w.getTop() - scrcoords[1];

            if (event.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight()
                    || y < w.getTop() || y > w.getBottom()) ) {

                // Hides the soft keyboard only on ACTION_UP outside the view's bounds, so taps
                // inside the field keep it open.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return ret;
    }

    private void checkCastTutorial() {
        // The tutorial is queued at most once per install, because the stored flag is written as
        // false before queueing. If it was already shown, castTutorialPending stays true, but
        // later checks still find the flag false and do nothing.
        if(castTutorialPending && app.device.supportsCasting()) {
            SharedPreferences savedSession = getSharedPreferences("CAST_TUTORIAL_PREFS_KEY", Context.MODE_PRIVATE);
            boolean castTutorialNeverShown = savedSession.getBoolean("CAST_TUTORIAL_PREFS_VAR_KEY", true);
            if(castTutorialNeverShown) {
                SharedPreferences.Editor editor = getSharedPreferences("CAST_TUTORIAL_PREFS_KEY", Context.MODE_PRIVATE).edit();
                editor.putBoolean("CAST_TUTORIAL_PREFS_VAR_KEY", false);
                editor.commit();
                castTutorialPending = false;
                app.posture().queueNextModalPage(ModalPageType.CAST_TUTORIAL);
            }
        }
    }

    @Override
    protected void onPause() {
        Tracer.d("activity onPause()", Tracer.TT.FRAGMENTS);
        app.castRouter().onPause();
        app.castManager().decrementUiCounter();
        // The watcher is removed before the activity is cleared from the app, so posture commits
        // made while paused cause no fragment transactions here.
        app.posture().unwatch(postureWatcher);
        app.clearActiveActivity();
        unregisterReceiver(connectivityReceiver);
        super.onPause();
    }

    ///////////////////
    //whole page change

    private void changePage(TrackedProperty<PagePointer> newPagePointer, boolean forceReplace) {
        Tracer.v("changePage() " + newPagePointer.isDirty(), Tracer.TT.FRAGMENTS);

        if (newPagePointer.isClear()) {
            FragmentUtil.removeFragment(this, FRAG_PAGE);
        } else {
            PagePointer pp = newPagePointer.get();
            // forceReplace always installs a new fragment instance, as used on rotation. Otherwise
            // the page is swapped only when the fragment in page_container is not already of the
            // class wanted.
            if (forceReplace) {
                FragmentUtil.replaceFragment(this, R.id.page_container, pp.activeType(this).getFragment(), FRAG_PAGE);
            }
            else {
                FragmentUtil.replaceFragmentIfNotThere(this, R.id.page_container, pp.activeType(this).getFragmentClass(), FRAG_PAGE);
            }
        }
    }

    private void changeModalPage(TrackedProperty<ModalPageType> newModalPageType) {
        Tracer.v("changeModalPage() " + newModalPageType.isDirty(), Tracer.TT.FRAGMENTS);

        if (newModalPageType.isClear()) {
            FragmentUtil.removeFragment(this, FRAG_MODAL_PAGE);
        }
        else {
            FragmentUtil.replaceFragmentIfNotThere(this, R.id.modal_page_container, newModalPageType.get().getFragmentClass(), FRAG_MODAL_PAGE);
        }
    }

    //////////////
    //player pane

    private void changePlayerPane(boolean initInvoke, TrackedProperty<IPlayable> newPlayable) {
        Tracer.i("changePlayerPane(): initInvoke=" + initInvoke + ", isConnected=" + app.castManager().isConnected() + ", activePlayable=" + app.posture().activePlayable.get() + ", activeCastPlayable=" + app.posture().activeCastPlayable.get(), Tracer.TT.FRAGMENTS);

        if (newPlayable.isClear()) {
            FragmentUtil.removeFragment(this, FRAG_PLAYER);
        }
        else {
            // While a cast session is connected, the player slot shows CastRemote and the drawer
            // indicator is turned off and the drawer locked closed. Otherwise a new PlayerPane is
            // always created, and playerCreatedFromInit records whether the watcher's initInvoke
            // caused it.
            if(app.castManager().isConnected()) {
                setNavAsHome(false);
                FragmentUtil.replaceFragmentIfNotThere(this, R.id.player_container, CastRemote.class, FRAG_PLAYER);
            } else {
                app.playerCreatedFromInit = initInvoke;
                FragmentUtil.replaceFragment(this, R.id.player_container, new PlayerPane(), FRAG_PLAYER);
            }
        }
    }

    private void changeDetailPane(TrackedProperty<MediaItemPointer> newMoviePointer, TrackedProperty<IPlayable> activePlayable) {
        if (newMoviePointer.isClear() || activePlayable.isClear()) {
            Tracer.d("removing DetailPane", Tracer.TT.FRAGMENTS);
            // Removing the detail pane also cleans the app's detail pane slider.
            FragmentUtil.removeFragment(this, FRAG_DETAIL_PANE);
            app.detailPaneSlider().clean();
        }
        else {
            Tracer.d("replacing DetailPane", Tracer.TT.FRAGMENTS);
            FragmentUtil.replaceFragmentIfNotThere(this, R.id.detail_pane_container, DetailPane.class, FRAG_DETAIL_PANE);
        }
    }

    private void changeStill(TrackedProperty<ImageExtra> newImageAsset) {
        if(newImageAsset.isClear()) {
            FragmentUtil.removeFragment(this, FRAG_STILL_PAGE);
        }
        else {
            FragmentUtil.replaceFragmentIfNotThere(this, R.id.stills_container, StillsPane.class, FRAG_STILL_PAGE);
        }
    }

    //////////
    //dialogs

    private void changeDialog(TrackedProperty<EpixDialogFragment.DialogArgs> newType) {
        if (newType.isClear()) {
            FragmentUtil.removeFragment(this, FRAG_DIALOG);
        }
        else {
            // Pending transactions are run first, so that findFragmentByTag also sees a dialog
            // that was shown but not yet committed. The old dialog is dismissed before the new one
            // is shown under the same tag, leaving only one.
            fm.executePendingTransactions();

            DialogFragment oldFrag = (DialogFragment) fm.findFragmentByTag(FRAG_DIALOG);
            if (oldFrag != null) oldFrag.dismiss();

            DialogFragment newFragment = EpixDialogFragment.DialogType.getFragment(newType.get().type);
            newFragment.show(fm, FRAG_DIALOG);
        }
    }

    ///////////////
    //key bindings

    @Override
    public void onBackPressed() {
        // try rolling back first, otherwise native backpressed
        if (!app.posture().rollback(this)) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = app.castRouter().onKeyDown(keyCode, event); // let the cast router handle keys first
        if (!handled) handled = super.onKeyDown(keyCode, event); // handle regular key events

        return handled;
    }

    ////////
    //sign in

    public void promptSignIn() {
        // The sign-in dialog is shown only if none is already attached, so repeated prompts do not
        // stack. Any visible alert is hidden first.
        Fragment oldFrag = fm.findFragmentByTag(FRAG_WEB_VIEW);
        if (oldFrag == null) {
            Alerts.hideAlert(false);
            Tracer.d("showing sign in web view", Tracer.TT.AUTHENTICATION);
            SignInDialogFragment newFrag = new SignInDialogFragment();
            newFrag.show(fm, FRAG_WEB_VIEW);
        }
    }

    private static final String FRAG_WEB_VIEW = "FRAG_WEB_VIEW";

    public void dismissSignInFragment() {
        FragmentUtil.removeFragment(this, FRAG_WEB_VIEW);
    }

    /////////////////
    // navigation menu

    private void changePrimaryMenu(TrackedProperty<MenuType> newType) {
        // A cleared nav resets the drawer to the home menu and closes it. A set nav rebuilds the
        // drawer content unless HOME is wanted and the first child is already exactly a HomeMenu,
        // and then opens the drawer.
        if (newType.isClear()) {

            menuDrawer.removeAllViews();
            menuDrawer.addView(MenuType.HOME.getView(this));
            drawerRoot.closeDrawer(Gravity.LEFT);
        }
        else {
            if(newType.get() != MenuType.HOME || menuDrawer.getChildCount() == 0 || menuDrawer.getChildAt(0).getClass() != HomeMenu.class) {
                menuDrawer.removeAllViews();
                menuDrawer.addView(newType.get().getView(this));
            }
            drawerRoot.openDrawer(Gravity.LEFT);
        }
    }

    ///////////
    // action bar

    public void onCreateActionBar() {
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setTitle("");

        // The search view is inflated expanded and placed as the custom action bar view.
        // drawerRoot and drawerToggle are assigned here, and the watcher and
        // onConfigurationChanged rely on them.
        View customActionBarView = LayoutInflater.from(this).inflate( R.layout.epix_action_bar_custom_view, null);

        // Search view

        SearchView customSearchView = (SearchView) customActionBarView.findViewById(R.id.customSearchView);
        customSearchView.setIconified(false);

        // Set the modified layout to the ActionBar
        getSupportActionBar().setCustomView(customActionBarView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);


        drawerRoot = (DrawerLayout) findViewById(R.id.drawer_root);

        // Opening or closing the drawer by hand commits activePrimaryNav as HOME or clear. The
        // watcher then calls changePrimaryMenu, which keeps the posture and the drawer in step.
        drawerToggle = new ActionBarDrawerToggle(this, drawerRoot, R.string.actionbar_open, R.string.actionbar_close) {

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                app.posture().activePrimaryNav.clear().commit();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                app.posture().activePrimaryNav.set(MenuType.HOME).commit();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
            }
        };

        drawerRoot.setDrawerListener(drawerToggle);

        epixActionBar = new EpixActionBar(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // syncState matches the drawer indicator to the drawer's restored open or closed state
        // after the activity is restored.
        drawerToggle.syncState();
        drawerToggle.syncState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.epix_action_bar, menu);
        // The menu is inflated once, and the cast router adds its own items; which items show is
        // decided later in onPrepareOptionsMenu.
        app.castRouter().onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        epixActionBar.prepare(menu);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = true;

        // A home or drawer tap consumed by the toggle is handled first. When offline on the
        // downloads page, the drawer is locked closed and an alert is committed, whose completion
        // sets DOWNLOADS again asynchronously. Otherwise the drawer is unlocked.
        if (drawerToggle.onOptionsItemSelected(item)) {
            if(!NetworkUtils.isConnected(this) && app.posture().hasActivePageOfType(PagePointer.PageType.DOWNLOADS)) {
                drawerRoot.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

                String title = app.safeGetString(R.string.error_noNetworkConnection),
                       message = app.safeGetString(R.string.error_checkNetworkWithOVXClickMenu);
                ICallback onComplete = new ICallback() {
                    @Override
                    public void invoke(Object... args) {
                        app.loader().doAsync(new EpixLoaderManager.SimpleAsyncAction() {
                            @Override
                            public void doThrowawayAction() throws Exception {
                                EpixApp.instance().posture().activePage.set(new PagePointer(PagePointer.PageType.DOWNLOADS)).commit();
                            }
                        });
                    }
                };
                EpixDialogFragment.DialogArgs dialogArgs = new EpixDialogFragment.DialogArgs(EpixDialogFragment.DialogType.ALERT, title, message);
                dialogArgs.onComplete = onComplete;
                app.posture().activeDialog.set(dialogArgs).commit();
            }
            else {
                drawerRoot.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
        }
        else if (!epixActionBar.onOptionsItemSelected(item)) {
            if(!app.posture().rollback(this)) {
                EpixError.trip("action bar item does not have click handler");
                result = super.onOptionsItemSelected(item);
            }
        }
        return result;
    }

    //////////////////
    // intent/deep link parsing

    private void processIntent() {
        String action = getIntent().getAction();
        Bundle extras = getIntent().getExtras();
        Uri dataUri = getIntent().getData();
        Tracer.i(action + ", " + extras + ", " + dataUri, Tracer.TT.INTENT);

        // The tutorial state is captured before any posture changes below, and it decides whether
        // the data URI is applied.
        boolean isTutorialShowing = app.posture().isTutorialPending();

        // A cast playable with no connected session is torn down. With a connected session, a MAIN
        // launch touches the active playable so the watcher rebuilds the player as CastRemote. A
        // null action rebuilds the item and playable from the cast playable.
        if(!app.castManager().isConnected() && app.posture().activeCastPlayable.isFilled()) {
            app.castRouter().teardownFull();
        }
        else if(Intent.ACTION_MAIN.equals(action)) {
            if (app.posture().activeCastPlayable.isFilled() && app.posture().activePlayable.isFilled()) app.posture().activePlayable.touch().commit();
        }
        else if(action == null && app.posture().activeCastPlayable.isFilled()) {
            // restore the active media item and playable from the cast playable
            IPlayable playable = app.posture().activeCastPlayable.get();
            app.posture().activeMediaItem.set(playable.getMediaItemPointer());
            app.posture().activePlayable.set(playable, true).commit();
        }

        if (dataUri != null) {
            if (extras != null) {
                // Push-opened intents whose source extra is the messaging SDK's value log the
                // campaign open, but only when a campaign id is present.
                if ("Appboy".equals(extras.getString("source"))) {
                    String campaignId = extras.getString("cid");
                    if (null != campaignId) {
                        Appboy.getInstance(this).logPushNotificationOpened(campaignId);
                        Tracer.d("This is campainId for GCM: " + campaignId, Tracer.TT.APPBOY);
                    }
                }
            }
            if (!isTutorialShowing) handleIntentDataUri(dataUri);
        }
        // Clearing the intent stops the same deep link from being applied again on the next
        // resume. The empty intent has a null action, so later resumes only take the cast-restore
        // branch.
        setIntent(new Intent());
    }

    private void handleIntentDataUri(Uri dataUri) {
        // The URI host picks the page and the last path segment carries the id, so a host of movie
        // with a final segment abc opens the detail page for abc. Unknown hosts are ignored.
        String pageHint = dataUri.getHost(),
               detailHint = dataUri.getLastPathSegment();

        Tracer.i("pageHint: " + pageHint, Tracer.TT.INTENT);
        Tracer.i("detailHint: " + detailHint, Tracer.TT.INTENT);

        if (pageHint != null) {
            switch (pageHint) {
                case "home":
                    // Home is re-applied only when the page is not already the default; the nav is
                    // also touched so the drawer is rebuilt and closed.
                    if (!app.posture().activePage.isDefault()) {
                        app.posture().setNavPosHome();
                        app.posture().activePrimaryNav.touch();
                        app.posture().activePage.setDefaultThenCommit();
                    }
                    break;

                case "movie":
                    if (detailHint != null && !detailHint.isEmpty()) {
                        // The page is reset to the default at once, then the movie is fetched
                        // asynchronously. A successful fetch commits the detail page with the
                        // synopsis tab, and a failed fetch leaves the default page in place.
                        app.posture().activePage.setDefaultThenCommit();

                        app.loader().doAsync(new EpixLoaderManager.AsyncAction<Movie>() {
                            @Override
                            public Movie doAction() throws Exception {
                                MediaItemPointer mp = new MediaItemPointer(detailHint);
                                return app.stash().getMovie(mp);
                            }

                            @Override
                            public void onActionSuccess(Movie result) {
                                app.posture().activeDetailPaneAssetTab.set(DetailPane.AssetTab.SYNOPSIS);
                                app.posture().activePage.set(new PagePointer(PagePointer.PageType.DETAIL));
                                app.posture().activeMediaItem.set(result).commit();
                            }

                            @Override
                            public void onActionFail(Exception e) {
                            }
                        });
                    }
                    break;
            }
        }
    }

    //////////////////////
    // menu drawer helpers

    public void setNavAsHome(boolean home) {
        // false hides the drawer indicator and locks the drawer closed, as done while casting;
        // true restores the indicator and unlocks the drawer.
        drawerToggle.setDrawerIndicatorEnabled(home);
        drawerToggle.syncState();
        if(!home) drawerRoot.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        else drawerRoot.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
}
