package com.norrivan.presentationtv.main

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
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

    init {
        view.webViewClient = object : WebViewClient() {
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                if (request.isForMainFrame) errorHandler.onRetriableError(NetworkError(listOf(error.description.toString()))) { view.reload() }
            }
        }
    }
}
