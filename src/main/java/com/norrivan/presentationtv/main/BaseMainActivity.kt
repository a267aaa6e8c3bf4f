/*
 * Builds its UI in code: a WebView as the content view, then the Koin-made web interface bound to
 * this activity and view, then the view model, then the home page load.
 */
package com.norrivan.presentationtv.main

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.webkit.WebView
import org.koin.android.ext.android.get
import org.koin.android.ext.android.getKoin
import org.koin.android.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf

/**
 * A web view on the API server's home page, with the web interface made for this activity and view.
 */
open class BaseMainActivity : AppCompatActivity(), BaseMainContract.BaseActivity {

    private lateinit var epixWebInterface: BaseMainContract.EpixWebInterface
    private lateinit var viewModel: BaseMainContract.ViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        epixWebInterface = get { parametersOf(this, webView) }
        // Creating the view model starts its tracking call from its init block.
        viewModel = getViewModel<MainViewModel>()
        // Throws when DOMAIN_URL is unset; BaseEpixApp sets it at startup.
        webView.loadUrl(getKoin().getProperty<String>("DOMAIN_URL")!!)
    }
}
