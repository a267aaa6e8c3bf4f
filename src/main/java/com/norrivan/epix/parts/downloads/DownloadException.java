/*
 * Wraps download failures in one exception type whose cause tells the kinds of failure apart.
 * Factory methods build marker causes for a lost connection, missing Wi-Fi, the download limit and
 * full storage. The is* checks classify either those markers or real network and IO errors, by
 * cause type and, for IOException, by message text. isResumable groups the network-related kinds
 * as resumable.
 */
package com.norrivan.epix.parts.downloads;

import cz.msebera.android.httpclient.NoHttpResponseException;
import cz.msebera.android.httpclient.conn.ConnectTimeoutException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

public class DownloadException extends Exception {
    /**
     * The cause is set here with initCause, so it cannot be set again later: a second initCause
     * call throws IllegalStateException.
     */
    public DownloadException(Throwable cause) {
        initCause(cause);
    }

    public static DownloadException createNoConnection() {
        return new DownloadException(new UnknownHostException());
    }

    public static DownloadException createNoWifiException() {
        return new DownloadException(new WifiException());
    }

    public static DownloadException createLimitReached() {
        return new DownloadException(new LimitException());
    }

    public static DownloadException createOutOfSpace() {
        return new DownloadException(new OutOfMemoryError());
    }

    public boolean isResumable() {
        // Limit and out-of-space causes are not in this list, so those failures report false.
        return isSocketTimeout() || isTimeout() || isNoResponse() || isNoConnection() || isNoWifiConnection();
    }

    public boolean isNoConnection() {
        boolean noConnection = false;

        // SSL failures count as no connection too. An IOException with a null message falls
        // through as false.
        if (getCause() instanceof UnknownHostException || getCause() instanceof SSLException) {
            noConnection = true;
        } else if (getCause() instanceof IOException && getCause().getMessage() != null) {
            noConnection = getCause().getMessage().contains("UnknownHostException");
        }

        return noConnection;
    }

    public boolean isNoWifiConnection() {
        return getCause() instanceof WifiException;
    }

    public boolean isLimitReached() {
        return getCause() instanceof LimitException;
    }

    public boolean isOutOfSpace() {
        boolean outOfSpace = false;

        // OutOfMemoryError is the marker that createOutOfSpace sets. Real disk errors are matched
        // by message text instead, e.g. an IOException whose message contains "No space left on
        // device" returns true.
        if (getCause() instanceof OutOfMemoryError) {
            outOfSpace = true;
        } else if (getCause() instanceof IOException && getCause().getMessage() != null) {
            outOfSpace = getCause().getMessage().contains("No space left");
        }

        return outOfSpace;
    }

    private boolean isSocketTimeout() {
        return getCause() != null && getCause() instanceof SocketTimeoutException;
    }

    private boolean isTimeout() {
        return getCause() != null && getCause() instanceof ConnectTimeoutException;
    }

    private boolean isNoResponse() {
        return getCause() != null && getCause() instanceof NoHttpResponseException;
    }

    /**
     * These are private markers that only the factory methods create, so the instanceof checks
     * match only exceptions built through those factories.
     */
    private static class WifiException extends Exception {

    }

    private static class LimitException extends Exception {

    }
}
