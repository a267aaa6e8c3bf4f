/*
 * Decides whether a media item may download, returning null when allowed or a DownloadException
 * for the first failing check. The checks run in a fixed order: download limit, connection,
 * mobile-data preference, then free space, so an item over the limit is reported as such even when
 * offline.
 */
package com.norrivan.epix.parts.downloads;

import android.content.Context;

import com.norrivan.epix.model.DownloadMediaItem;
import com.norrivan.epix.model.DownloadMovieCollection;
import com.norrivan.epix.support.NetworkUtils;
import com.norrivan.epix.support.StorageUtils;
import com.norrivan.epix.support.Tracer;

public class DownloadValidator {
    private DownloadPreferences prefs;
    private Context context;

    public DownloadValidator(DownloadPreferences prefs, Context context) {
        this.prefs = prefs;
        this.context = context;
    }

    /**
     * The item is not counted against the limit when the collection already holds it, so
     * re-checking a queued item does not reject it for its own slot.
     */
    public DownloadException canDownload(DownloadMediaItem movie, DownloadMovieCollection movieCollection) {
        DownloadException de = null;

        // A limit of 5 with 5 other movies already in the collection is rejected.
        if (prefs.getMaxDownloads() <= movieCollection.getAll().size() - (movieCollection.contains(movie) ? 1 : 0)) {
            de = DownloadException.createLimitReached();
        } else if (!NetworkUtils.isConnected(context)) {
            de = DownloadException.createNoConnection();
        } else if (!prefs.useMobileData() && NetworkUtils.isConnectedToMobile(context)) {
            de = DownloadException.createNoWifiException();
        } else if (!isSufficientMemoryToDownload(movie, movieCollection)) {
            de = DownloadException.createOutOfSpace();
        }

        return de;
    }

    /**
     * Free space on the item's target storage is reduced by bytes still owed to the whole
     * collection; e.g. 500 MB free with 200 MB pending leaves 300 MB, so a 250 MB movie passes and
     * a 300 MB one fails, as the margin is added and the test is strict.
     */
    private boolean isSufficientMemoryToDownload(DownloadMediaItem movie, DownloadMovieCollection movieCollection) {
        long spaceAvailable = (movie.isMovieFileExternal)
                ? StorageUtils.getAvailableExternalMemoryBytes()
                : StorageUtils.getAvailableInternalMemoryBytes();
        long spaceStillNeeded = (movieCollection.getTotalBytes() - movieCollection.getDownloadedBytes());
        long spaceAvailableForMovie = (spaceAvailable - spaceStillNeeded);

        Tracer.d("space available to download movie: " + (spaceAvailableForMovie / (1024L * 1024L)) + "mb");

        // extra room kept for images and prerolls
        long SPACE_USED_FOR_IMAGES_AND_PREROLLS_BYTES = 1048876L;

        return (movie.totalBytes + SPACE_USED_FOR_IMAGES_AND_PREROLLS_BYTES) < spaceAvailableForMovie;
    }
}
