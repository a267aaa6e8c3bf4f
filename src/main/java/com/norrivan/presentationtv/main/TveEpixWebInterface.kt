/*
 * Routes page load failures of the given web view into the shared error handler, starting at
 * construction.
 */
package com.norrivan.presentationtv.main

import android.webkit.WebView
import android.webkit.WebViewClient
import com.norrivan.domain.NetworkError
import com.norrivan.presentationcommon.core.ErrorHandler

/**
 * The web view's client: a page that fails to load goes to the error handler, whose retry loads it again.
 */
class TveEpixWebInterface(
    view: WebView,
    activity: MainContract.Activity,
    errorHandler: ErrorHandler
) : BaseMainContract.EpixWebInterface {

    /**
     * Setting the client replaces any client the view had, so only failures after construction
     * reach the handler.
     */
    init {
        view.webViewClient = object : WebViewClient() {
            // Called for the page itself, not for its parts, on every API level
            @Suppress("OVERRIDE_DEPRECATION", "DEPRECATION")
            override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
                // The description, when present, is the error's one message; the retry asks the
                // same view to load its current page again.
                errorHandler.onRetriableError(NetworkError(listOfNotNull(description))) { view.reload() }
            }
        }
    }
}
