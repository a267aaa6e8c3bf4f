/*
 * Hosts the sign-in web page in a title-less, cancelable dialog and watches page loads for marker
 * substrings in URLs to detect success or a missing provider. On success it clears any playback
 * that was blocked by an auth error and closes the fragment through the active activity. It then
 * starts a chain of background loads: refetch the session, save the offline flag, log the user to
 * analytics, retry a queued add and reload the blocked movie. The posture fields
 * authExceptionQueuedMovie and authExceptionPlayable carry that blocked work in; they are read and
 * nulled on success, and the playable is also nulled on dismiss.
 */
package com.norrivan.epix.parts.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norrivan.epix.AppboyManager;
import com.norrivan.epix.EpixApp;
import com.norrivan.epix.EpixTagManager;
import com.norrivan.epix.R;
import com.norrivan.epix.core.Alerts;
import com.norrivan.epix.core.loading.EpixLoaderManager;
import com.norrivan.epix.core.ui.EpixDialogFragment;
import com.norrivan.epix.model.EpixUser;
import com.norrivan.epix.model.IPlayable;
import com.norrivan.epix.model.MediaItemPointer;
import com.norrivan.epix.model.Movie;
import com.norrivan.epix.parts.downloads.DownloadPreferences;
import com.norrivan.epix.parts.modals.ModalPageType;
import com.norrivan.epix.service.EpixService;
import com.norrivan.epix.service.Params;
import com.norrivan.epix.support.EpixWebView;
import com.norrivan.epix.support.Tracer;

/**
 * A dialog fragment to house the signin web view
 * 
 */
public class SignInDialogFragment extends EpixDialogFragment {

    /**
     * Set in onCreateDialog; URL overrides load through this field rather than the view passed to
     * the callback.
     */
    private EpixWebView webView;

    /**
     * Latch so the success handling runs only once, even if several page starts match the success
     * marker.
     */
    private boolean hasSignedIn = false;

    @SuppressLint("JavascriptInterface")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.signin_webview);

        webView = (EpixWebView) dialog.findViewById(R.id.signin_webview);
        webView.setBackgroundColor(Color.BLACK);
        // JavaScript is needed both for the sign-in page and for the javascript: URL run in
        // onPageFinished.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        // Mixed-content mode and the third-party cookie setting exist only from API 21 (Lollipop);
        // older versions keep the WebView defaults.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
        	webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        	CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String newUrl, Bitmap favicon) {
                super.onPageStarted(view, newUrl, favicon);

                Tracer.d("signIn webView newUrl=" + newUrl, Tracer.TT.AUTHENTICATION);

                // This is a plain substring test on the URL, checked when a page starts, so
                // success is acted on before that page finishes loading.
                if (!hasSignedIn && newUrl.contains(EpixService.URL_HINT_SIGN_IN_SUCCESS)) {
                    hasSignedIn = true;
                    onSignInSuccess();
                }

                // There is no latch here, so every matching page start dismisses and shows the
                // toast again.
                if (newUrl.contains(EpixService.URL_HINT_NO_PROVIDER_SELECTED)) {
                    dismiss();
                    Alerts.toast(app.safeGetString(R.string.signIn_choose_provider));
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After every finished page this passes the markup of the whole html element to
                // window.HTMLOUT.processHTML, which only works if an object with that name is
                // exposed to the page.
                view.loadUrl("javascript:window.HTMLOUT.processHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Session headers go only to the sign-in host. Returning true means the WebView
                // never navigates on its own; every navigation goes through these loadUrl calls.
                if (isSignInHost(url)) {
                    SignInDialogFragment.this.webView.loadUrl(url, app.stash().session().getSessionHeaders());
                } else {
                    SignInDialogFragment.this.webView.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The error is only logged before the default handling runs.
                Tracer.w("webview error: " + errorCode + ", " + description);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        String url = EpixService.URL_SIGN_IN;
        // If the app, stash or session is missing, the page loads without session headers.
        if (app != null && app.stash() != null && app.stash().session() != null) {
            Params sessionHeaders = app.stash().session().getSessionHeaders();
            webView.loadUrl(url, sessionHeaders);
        } else {
            webView.loadUrl(url);
        }
        return dialog;
    }

    /**
     * Matches when the host equals the sign-in URL's host, ignoring case. For example, an https
     * URL on that host passes, while an http URL passes only if the sign-in URL itself is http. A
     * null URL, or one with no host or scheme, gives false.
     */
    private static boolean isSignInHost(String url) {
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri signIn = Uri.parse(EpixService.URL_SIGN_IN);
        String host = target.getHost();
        String scheme = target.getScheme();
        if (host == null || scheme == null || !host.equalsIgnoreCase(signIn.getHost())) {
            return false;
        }
        // Any https URL on the sign-in host is accepted; otherwise the scheme must equal the
        // sign-in URL's own scheme.
        return "https".equalsIgnoreCase(scheme) || scheme.equalsIgnoreCase(signIn.getScheme());
    }

    private void onSignInSuccess() {
        Tracer.d("sign in successful, closing sign in web view", Tracer.TT.AUTHENTICATION);
        Alerts.toast(app.safeGetString(R.string.notify_sign_in_success));

        // Both blocked items are copied to locals and nulled before any async work, so the
        // callbacks below use the copies and the posture cannot replay them.
        final MediaItemPointer blockedQueueMp = app.posture().authExceptionQueuedMovie;
        app.posture().authExceptionQueuedMovie = null;

        final IPlayable blockedPlayable = app.posture().authExceptionPlayable;
        app.posture().authExceptionPlayable = null;

        // Active playback is cleared only when playback was blocked; it is restored after the
        // movie reloads below.
        if (blockedPlayable != null) {
            app.posture().activeMediaItem.clear();
            app.posture().activeFullMovie.clear();
            app.posture().activePlayable.clear();
            app.posture().commit();
        }

        if (app.hasActiveActivity()) {
            app.activeActivity().dismissSignInFragment();
        }

        // The first fetch refreshes the session, so hasUser() and user() describe the signed-in
        // account before the follow-up work runs.
        app.loader().doAsync(new EpixLoaderManager.SimpleAsyncAction() {

            @Override
            public void doThrowawayAction() throws Exception {
                app.stash().fetchSession();
            }

            @Override
            public void onActionSuccess(Integer nothing) {
                // The offline flag is saved whether or not a user is present.
                boolean ovxEnable = app.stash().enableOvx();
                DownloadPreferences.saveOfflineOVXEnabled(EpixApp.instance().getApplicationContext(), ovxEnable);

                // Without a user nothing is logged or retried, but the background session fetch
                // below still runs.
                if(app.stash().hasUser()) {
                    if(ovxEnable) checkOVXTutorial();

                    EpixUser user = app.stash().user();
                    EpixTagManager.instance().pushData("event", "LogIn", "UserID", user.getUserId(), "ServiceProvider", user.getMsoName());
                    AppboyManager.instance().changeUser(user.getUserId());
                    AppboyManager.instance().initSetupAttributes(user);

                    // Retries the add to queue that failed with an auth error, now that the user
                    // is signed in.
                    if (blockedQueueMp != null) {
                        app.loader().doAsync(new EpixLoaderManager.AsyncAction<String>() {

                            @Override
                            public String doAction() throws Exception {
                                String pos = app.stash().addToQueue(blockedQueueMp);
                                EpixTagManager.instance().pushData("event", "AddToQueue");
                                AppboyManager.instance().logMovieAddedToQueueEvent(blockedQueueMp);
                                return pos;
                            }

                            @Override
                            public void onActionSuccess(String pos) {
                                // Only the movie active when the add finishes is marked; if there
                                // is none, the returned position is not applied locally.
                                Movie activeMovie = app.posture().activeFullMovie.get();
                                if (app.hasActiveActivity() && null != activeMovie) {
                                    activeMovie.markAsAddedToQueue(pos);
                                    app.activeActivity().epixActionBar.update();
                                }
                            }

                            @Override
                            public void onActionFail(Exception e) {
                                super.onActionFail(e);
                            }
                        });
                    }

                    if (blockedPlayable != null) {
                        app.loader().doAsync(new EpixLoaderManager.AsyncAction<Movie>() {

                            @Override
                            public Movie doAction() throws Exception {
                                // Reloads the full movie from its pointer, since the blocked item
                                // is only an IPlayable.
                                return app.stash().getMovie(blockedPlayable.getMediaItemPointer());
                            }

                            @Override
                            public void onActionSuccess(Movie playable) {
                                // All three are set before a single commit, so observers see the
                                // restored playback at once.
                                app.posture().activeMediaItem.set(playable.getMediaItemPointer());
                                app.posture().activeFullMovie.set(playable);
                                app.posture().activePlayable.set(playable);
                                app.posture().commit();
                            }
                        });
                    }
                    // This commit runs before the nested loads finish; their own commits come
                    // later.
                    app.posture().commit();
                }
                // fetch a new session in the background
                app.loader().doAsync(new EpixLoaderManager.SimpleAsyncAction() {

                    @Override
                    public void doThrowawayAction() throws Exception {
                        app.stash().fetchSession(); // fetch session
                    }

                    @Override
                    public void onActionFail(Exception e) {

                    }
                });
            }
        });
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The blocked playable is dropped on any dismissal, including cancel, so a later sign-in
        // does not replay it; the queued movie is left as it is.
        app.posture().authExceptionPlayable = null;
    }
    
    /**
     * Shows the OVX tutorial only once: the stored flag defaults to true when missing, is written
     * as false, and then the modal is queued.
     */
    private void checkOVXTutorial() {
		final String OVX_TUTORIAL_PREFS_KEY = "OVX_TUTORIAL_PREFS_KEY";
		final String OVX_TUTORIAL_PREFS_VAR_KEY = "OVX_TUTORIAL_PREFS_VAR_KEY";
		
		SharedPreferences sharedPref = app.getSharedPreferences(OVX_TUTORIAL_PREFS_KEY, Context.MODE_PRIVATE);
		 boolean isFirstTime = sharedPref.getBoolean(OVX_TUTORIAL_PREFS_VAR_KEY, true);
		 
		 if (isFirstTime) {
			 SharedPreferences.Editor prefsEditor = app.getSharedPreferences(OVX_TUTORIAL_PREFS_KEY, Context.MODE_PRIVATE).edit();
			 prefsEditor.putBoolean(OVX_TUTORIAL_PREFS_VAR_KEY, false);
			 // commit() writes synchronously, so the flag is stored before the modal is queued.
			 prefsEditor.commit();
			 app.posture().queueNextModalPage(ModalPageType.OVX_TUTORIAL);
		 } 
	}

}
