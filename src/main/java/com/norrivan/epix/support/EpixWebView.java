/*
 * WebView that, at construction, exposes an HtmlOut object to page scripts under the name HTMLOUT.
 * Each call to its processHTML logs the HTML it is given at verbose level under the authentication
 * trace tag.
 */
package com.norrivan.epix.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * WebView of the sign-in dialog. It registers the HTMLOUT JavaScript interface, to which the
 * dialog hands each loaded page's HTML.
 */
public class EpixWebView extends WebView {

    @SuppressLint("AddJavascriptInterface")
    public EpixWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new HtmlOut(), "HTMLOUT");
    }

    private static class HtmlOut {
        @JavascriptInterface
        public void processHTML(String html) {
            Tracer.v("sign-in page html: " + html, Tracer.TT.AUTHENTICATION);
        }
    }
}
