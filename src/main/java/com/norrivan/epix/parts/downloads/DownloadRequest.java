/*
 * Downloads one media item for offline use: download() creates its directory, then starts
 * asynchronous requests through one shared client for the poster, captions, prerolls, MPD, audio
 * and the movie itself, skipping any side file already on disk. Only the movie request keeps a
 * handle, so pause, pause-with-error and cancel act on it, and resume simply starts the movie
 * request again. The movie handler reports progress, completion, errors and cancellation to the
 * notification and the optional listener. Its onCancel tells a pause from a cancel by reading the
 * item's paused flag, so setDownloadPaused must be called before the handle is cancelled.
 */
package com.norrivan.epix.parts.downloads;

import android.content.Context;

import com.norrivan.epix.core.Alerts;
import com.norrivan.epix.model.DownloadMediaItem;
import com.norrivan.epix.support.Tracer;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RangeFileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.List;

public class DownloadRequest {
    /**
     * Minimum gap between notification refreshes, checked only when the percent has risen; e.g.
     * ticks 0.5 s and 1.8 s after the last refresh are skipped, and one at 2.1 s redraws, since
     * the test is strictly greater.
     */
    private static final long TIME_BETWEEN_PROGRESS_NOTIFICATIONS_MS = 2000L;
    private static final int SOCKET_TIMEOUT_MS = 60000;
    private Context context;
    private DownloadMediaItem movie;
    private DownloadNotification notification;
    private IListener listener;
    /**
     * Stays -1 until a caller assigns it; isStartIdSet counts any value of 0 or more as set.
     */
    public int startId;
    private static AsyncHttpClient httpClient = new AsyncHttpClient();


    /**
     * Assigned only in downloadMovie and left unchanged when the movie URL is null; while it is
     * null, cancel and pause update the notification themselves instead of waiting for the
     * handler's onCancel.
     */
    private RequestHandle handle; //handle is for cancelling request

    /**
     * Reset to -1 in download() so the first tick, even at 0%, is recorded; resume does not reset
     * it, so after a resume the item is updated only once the percent passes the value reached
     * earlier.
     */
    private int lastNotificationProgress;
    /**
     * Starts at 0, so the first qualifying tick always refreshes the notification, as the current
     * clock is far past 2000 ms.
     */
    private long lastNotificationTimeMs;

    public DownloadRequest(DownloadMediaItem movie, DownloadNotification notification, Context context) {
        this.movie = movie;
        this.notification = notification;
        this.context = context;
        this.startId = -1;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    /**
     * The requests are started without waiting on one another, so this order only sets when each
     * begins and they may finish in any order; isDownloading is set first so callers see the item
     * as active at once.
     */
    public void download() {
        movie.createDirectory();

        movie.isDownloading = true;
        lastNotificationProgress = -1;

        downloadPoster();
        downloadCloseCaption();
        downloadPrerolls();
        downloadMpd();
        downloadAudio();
        downloadMovie();
    }

    /**
     * With a live, uncancelled handle the rest happens in the handler's onCancel; otherwise, with
     * no movie request or one already cancelled by a pause, the notification is removed and the
     * listener told here.
     */
    public void cancel() {
        Tracer.d("cancel movie download request: " + movie, Tracer.TT.DOWNLOADING);

        movie.isDownloading = false;

        if (handle != null && !handle.isCancelled()) {
            handle.cancel(true);
        } else {
            notification.remove();

            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    /**
     * Clears the paused flag before restarting so the new handler treats later callbacks as an
     * active download; only the movie request is sent again, and RangeFileAsyncHttpResponseHandler
     * asks for the bytes after those the file already holds.
     */
    public void resume() {
        Tracer.d("resume movie download request: " + movie, Tracer.TT.DOWNLOADING);

        Alerts.toast("Download resuming");

        movie.setDownloadPaused(false);
        notification.resume();

        downloadMovie();
    }

    /**
     * The flag is set before cancelling so onCancel sees a pause and only pauses the notification
     * rather than removing it.
     */
    public void pause() {
        Tracer.d("pause movie download request: " + movie, Tracer.TT.DOWNLOADING);

        Alerts.toast("Download paused");

        movie.setDownloadPaused(true);

        if (handle != null && !handle.isCancelled()) {
            handle.cancel(true);
        } else {
            notification.pause();
        }
    }

    /**
     * Stores the error with the paused state; with a live handle the notification is paused here
     * for resumable errors, and the handler's onCancel, seeing the paused flag, pauses it as well.
     */
    public void pause(DownloadException de) {
        Tracer.d("pause movie download request: " + movie + " due to error: " + de, Tracer.TT.DOWNLOADING);

        movie.setDownloadPaused(true, de);

        if (handle != null && !handle.isCancelled()) {
            handle.cancel(true);

            if (de.isResumable()) {
                notification.pause();
            }
        } else {
            notification.pause();
        }
    }

    public boolean isStartIdSet() {
        return -1 < startId;
    }

    /**
     * Every listener call in this class checks for null first, so callbacks from requests still
     * running after cleanup reach no one.
     */
    public void cleanup() {
        setListener(null);
    }

    /**
     * Each side file follows one pattern: skip it if the file exists, otherwise write straight
     * into it and delete it on failure, so a partial file is not later taken as complete by the
     * exists check.
     */
    private void downloadPoster() {
        File file = movie.getPosterFile();

        if (!file.exists()) {
            // The client is static, so this timeout, set only when the poster is missing, carries
            // over to every later request from any instance.
            httpClient.setTimeout(SOCKET_TIMEOUT_MS);

            Tracer.d("downloading movie poster for offline: " + movie, Tracer.TT.DOWNLOADING);

            httpClient.get(context, movie.posterUrl,
                    new FileAsyncHttpResponseHandler(file) {
                        @Override
                        public void onFailure(int i, Header[] headers, Throwable throwable, File file) {
                            Tracer.e("failed to download movie poster for offline: " + movie, Tracer.TT.DOWNLOADING);

                            if (file.exists()) {
                                file.delete();
                            }
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, File file) {
                            Tracer.d("downloaded movie poster for offline: " + movie, Tracer.TT.DOWNLOADING);
                        }
                    }
            );
        }
    }

    private void downloadCloseCaption() {
        File file = movie.getCaptionFile();

        if (!file.exists()) {
            Tracer.d("downloading movie closed captioning for offline: " + movie, Tracer.TT.DOWNLOADING);

            // The caption URL comes from the asset rather than the item; a failure is logged and
            // the other downloads go on.
            httpClient.get(context, movie.getOVXAsset().getCaptionPath(),
                    new FileAsyncHttpResponseHandler(file) {
                        @Override
                        public void onFailure(int i, Header[] headers, Throwable throwable, File file) {
                            Tracer.e("failed to download movie closed captioning for offline: " + movie, Tracer.TT.DOWNLOADING);

                            if (file.exists()) {
                                file.delete();
                            }
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, File file) {
                            Tracer.d("downloaded movie closed captioning for offline: " + movie, Tracer.TT.DOWNLOADING);

                        }
                    }
            );
        }
    }

    private void downloadAudio() {
        File file = movie.getAudioFile();

        if (!file.exists()) {
            Tracer.d("downloading movie audio for offline: " + movie, Tracer.TT.DOWNLOADING);

            httpClient.get(context, movie.getMpd().getAudioUrl(),
                    new FileAsyncHttpResponseHandler(file) {
                        @Override
                        public void onFailure(int i, Header[] headers, Throwable throwable, File file) {
                            Tracer.e("failed to download movie audio for offline: " + movie, Tracer.TT.DOWNLOADING);

                            if (file.exists()) {
                                file.delete();
                            }
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, File file) {
                            Tracer.d("downloaded movie audio for offline: " + movie, Tracer.TT.DOWNLOADING);
                        }
                    }
            );
        }
    }

    private void downloadMpd() {
        File file = movie.getMpdFile();

        if (!file.exists()) {
            Tracer.d("downloading movie MPD for offline: " + movie, Tracer.TT.DOWNLOADING);

            httpClient.get(context, movie.getMpd().getMpdUrl(),
                    new FileAsyncHttpResponseHandler(file) {
                        @Override
                        public void onFailure(int i, Header[] headers, Throwable throwable, File file) {
                            Tracer.e("failed to download movie MPD for offline: " + movie, Tracer.TT.DOWNLOADING);

                            if (file.exists()) {
                                file.delete();
                            }
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, File file) {
                            Tracer.d("downloaded movie MPD for offline: " + movie, Tracer.TT.DOWNLOADING);
                        }
                    }
            );
        }
    }

    /**
     * Files and URLs are paired by index, so the URL list must be at least as long as the file
     * list and in the same order. The loop ends at the first file already on disk, so prerolls
     * after it are not requested in this call.
     */
    private void downloadPrerolls() {
        List<File> prerollFiles = movie.getPrerollFiles();

        if (prerollFiles != null) {
            List<String> prerolls = movie.getOVXAsset().getPrerolls();

            if (prerolls != null) {
                for (int i = 0; i < prerollFiles.size(); i++) {
                    File file = prerollFiles.get(i);

                    if (file.exists()) {
                        return;
                    }

                    final String prerollUrl = prerolls.get(i);

                    Tracer.d("downloading prerolls for offline: " + prerollUrl, Tracer.TT.DOWNLOADING);

                    httpClient.get(
                            context,
                            prerollUrl,
                            new RangeFileAsyncHttpResponseHandler(file) {
                                @Override
                                 public void onFailure(int i, Header[] headers, Throwable throwable, File file) {
                                    Tracer.e("failed to download preroll for offline: " + movie, Tracer.TT.DOWNLOADING);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    // The index is read before the file leaves the item's list,
                                    // then used to drop the URL at the same position so the two
                                    // lists stay aligned; -1 means the file was already gone and
                                    // no URL is removed.
                                    int index = movie.getPrerollFiles().indexOf(file);
                                    movie.removePrerollFromList(file);
                                    if (index >= 0) {
                                        movie.getOVXAsset().removePrerolls(index);
                                    }
                                }

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, File file) {
                                    Tracer.d("downloaded preroll for offline: " + movie, Tracer.TT.DOWNLOADING);
                                }
                            }
                    );
                }
            }
        }
    }

    private void downloadMovie() {
        File file = new File(movie.getMovieFile().getAbsolutePath());

        // With no movie URL no request is made, so no completion, progress or error callback
        // follows.
        if(movie.getMovieUrl() != null) {
            handle = httpClient.get(
                    context,
                    movie.getMovieUrl(),
                    new RangeFileAsyncHttpResponseHandler(file) {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, File file) {
                            // Success alone does not mean complete: a paused download, or one
                            // whose recorded bytes are below the total, is left as is; e.g. 700 of
                            // 1000 bytes leaves the notification untouched.
                            if (!movie.isDownloadPaused() && movie.downloadedBytes >= movie.totalBytes) {
                                movie.isDownloading = false;

                                notification.complete();

                                if (listener != null) {
                                    listener.onComplete();
                                }
                            }
                        }

                        @Override
                        public void onProgress(long current, long total) {
                            // The total is taken from the first tick that reports one while the
                            // item has none, so onSizeFound fires each time an empty total is
                            // filled.
                            if (0L >= movie.totalBytes && 0L < total) {
                                movie.totalBytes = total;

                                if (listener != null) {
                                    listener.onSizeFound();
                                }
                            }

                            // Multiplying in long before dividing keeps large files from
                            // overflowing; e.g. 250 of 1000 bytes gives 25.
                            int currentProgress = (int) (100L * current / total);

                            if (lastNotificationProgress < currentProgress) {
                                lastNotificationProgress = currentProgress;

                                movie.updateDownloadProgress(current, total);

                                long timeMs = System.currentTimeMillis();
                                long dt = timeMs - lastNotificationTimeMs;

                                if (TIME_BETWEEN_PROGRESS_NOTIFICATIONS_MS < dt) {
                                    lastNotificationTimeMs = timeMs;

                                    notification.updateProgress();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                            // Only the listener is told; this handler changes neither the
                            // notification nor the item's flags.
                            DownloadException de = new DownloadException(throwable);

                            if (de != null && listener != null) {
                                listener.onError(de);
                            }
                        }

                        @Override
                        public void onCancel() {
                            // Pause and cancel both cancel this same handle, so the paused flag is
                            // what tells them apart.
                            if (movie.isDownloadPaused()) {
                                notification.pause();
                            } else {
                                notification.remove();

                                if (listener != null) {
                                    listener.onCancel();
                                }
                            }
                        }
                    }
            );
        }
    }

    /**
     * Calls arrive from the movie request's handler and from cancel(); onSizeFound marks the
     * moment the item's total size is first known.
     */
    public interface IListener {
        public abstract void onComplete();
        public abstract void onCancel();
        public abstract void onError(DownloadException e);
        public abstract void onSizeFound();
    }
}
