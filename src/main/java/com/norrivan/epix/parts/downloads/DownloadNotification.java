/*
 * Shows and updates one system notification per download, built from a custom RemoteViews layout
 * with the title, poster, progress bar and pause, resume and cancel buttons. Each public state
 * method makes sure a view exists, changes what it shows, and re-posts it under the download's
 * numeric id, which remove uses to clear it. Button taps send service intents built by
 * DownloadManager, while taps on the poster or progress area bring EpixActivity forward. The
 * poster is fetched over HTTP and kept in a field so later views can reuse it.
 */
package com.norrivan.epix.parts.downloads;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RemoteViews;

import com.norrivan.epix.EpixActivity;
import com.norrivan.epix.EpixApp;
import com.norrivan.epix.R;
import com.norrivan.epix.model.DownloadMediaItem;
import com.norrivan.epix.support.Tracer;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Displays the notification for when a download is in progress, paused, completed or failed.
 */
public class DownloadNotification {

    /**
     * One static client is shared by every instance for poster requests.
     */
    private static AsyncHttpClient httpClient = new AsyncHttpClient();

    private NotificationRemoteView remoteView;
    private NotificationCompat.Builder builder;
    private NotificationManager manager;

    private Context context;
    private int uid;
    private DownloadMediaItem movie;
    /**
     * Cached poster bitmap, set after the first successful fetch and copied into each new view
     * instead of fetching again.
     */
    private Bitmap poster;

    /**
     * The button ids depend on the API level, picking either the Lollipop or the pre-Lollipop
     * button set. Every visibility and click setup uses these stored ids.
     */
    private int osAPIVersion;
    private int pauseButtonId;
    private int resumeButtonId;
    private int cancelButtonId;
    private int posterImageId;
    private int progressAreaId;

    public DownloadNotification(DownloadMediaItem movie, Context context) {
        this.movie = movie;
        this.context = context;
        // The movie id must parse as an int. A non-numeric id throws NumberFormatException here,
        // before any notification exists.
        this.uid = Integer.parseInt(movie.id);

        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.builder = new NotificationCompat.Builder(context);

        osAPIVersion = Build.VERSION.SDK_INT;

        if (osAPIVersion >= Build.VERSION_CODES.LOLLIPOP) {
            this.pauseButtonId = R.id.downloadNotification_lollipop_pause;
            this.resumeButtonId = R.id.downloadNotification_lollipop_resume;
            this.cancelButtonId = R.id.downloadNotification_lollipop_cancel;
        } else {
            this.pauseButtonId = R.id.downloadNotification_pause;
            this.resumeButtonId = R.id.downloadNotification_resume;
            this.cancelButtonId = R.id.downloadNotification_cancel;
        }

        this.posterImageId = R.id.downloadNotification_poster;
        this.progressAreaId = R.id.downloadNotification_progress_area;
    }

    public void updateProgress() {
        // Dropping the old view also reruns the builder setup and the constructor's click wiring,
        // visibility setup and poster load.
        remoteView = null;
        createRemoteViewIfNeeded();

        remoteView.updateProgress();

        updateRemoteView();
    }

    public void complete() {
        createRemoteViewIfNeeded();

        // On devices whose manufacturer is Amazon the notification stays ongoing after completion;
        // on other devices it becomes dismissible.
        if (!EpixApp.instance().device.manufacturer().equalsIgnoreCase("Amazon")) {
            builder.setOngoing(false);
        }

        remoteView.showComplete();
        updateRemoteView();
    }

    public void pause() {
        Tracer.d("Notification pause", Tracer.TT.DOWNLOADING);

        createRemoteViewIfNeeded();

        remoteView.showPause();
        updateRemoteView();
    }

    public void resume() {
        createRemoteViewIfNeeded();

        remoteView.showResume();
        updateRemoteView();
    }

    public void error() {
        createRemoteViewIfNeeded();

        // The same Amazon exception as in complete applies here: the failed notification stays
        // ongoing on those devices.
        if (!EpixApp.instance().device.manufacturer().equalsIgnoreCase("Amazon")) {
            builder.setOngoing(false);
        }

        remoteView.showError();
        updateRemoteView();
    }

    public void remove() {
        // Cancels by the same uid that notify used, so it clears whichever state was last shown.
        manager.cancel(uid);
    }

    private void updateRemoteView() {
        // Builds the notification from the builder each time it is posted. Changes to the view or
        // builder appear only when this runs.
        manager.notify(uid, builder.build());
    }

    /**
     * The view and builder settings are created on the first state change and then reused, so
     * later calls only change the view and re-post it. updateProgress starts a new view each time,
     * so its many updates do not pile up in one.
     */
    private void createRemoteViewIfNeeded() {
        if (remoteView == null) {
            remoteView = new NotificationRemoteView();
            builder.setContent(remoteView);
            builder.setSmallIcon(R.drawable.notification_icon);
            builder.setOnlyAlertOnce(false);
            builder.setAutoCancel(false);
            // An active download starts as ongoing so it cannot be swiped away. complete and error
            // turn this off except on Amazon devices.
            builder.setOngoing(true);
        }
    }

    private class NotificationRemoteView extends RemoteViews {
        public NotificationRemoteView() {
            super(context.getPackageName(), R.layout.download_notification);

            setTextViewText(R.id.downloadNotification_title, movie.title);

            if (osAPIVersion >= Build.VERSION_CODES.LOLLIPOP) {
                setTextColor(R.id.downloadNotification_title, Color.DKGRAY);
            }

            Intent intent = DownloadManager.createPauseIntent(movie, context);
            PendingIntent pendingIntent = PendingIntent.getService(context, uid, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            setOnClickPendingIntent(pauseButtonId, pendingIntent);

            intent = DownloadManager.createResumeIntent(movie, context);
            pendingIntent = PendingIntent.getService(context, uid, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            setOnClickPendingIntent(resumeButtonId, pendingIntent);

            intent = DownloadManager.createCancelDeleteIntent(movie, context);
            pendingIntent = PendingIntent.getService(context, uid, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            setOnClickPendingIntent(cancelButtonId, pendingIntent);

            intent = new Intent(context, EpixActivity.class);
            // SINGLE_TOP with CLEAR_TOP reuses a running EpixActivity and removes the activities
            // above it, rather than stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

            setOnClickPendingIntent(progressAreaId, pendingIntent);
            setOnClickPendingIntent(posterImageId, pendingIntent);

            // The constructor sets the view's visibility and starts the poster load, so a fresh
            // view is set up before its first notify.
            showProgress();
            loadPoster();
        }

        public void updateProgress() {
            showProgress();

            // The maximum is 100, so getDownloadProgress is shown as a percentage; for example, a
            // value of 42 fills 42 of 100.
            setProgressBar(R.id.downloadNotification_progressBar, 100, movie.getDownloadProgress(), false);

            String progress = String.format(getString(R.string.downloadNotification_progress), movie.getDownloadProgress());
            Spannable spannable = new SpannableString(progress);
            int color = context.getResources().getColor(R.color.downloadNotification_progressText);

            // Colors the text after the first colon. For a formatted string like "Progress: 42%",
            // the colon is at index 8, so indexes 9 to the end (" 42%") take the color. With no
            // colon, indexOf gives -1, so the span starts at 0 and colors the whole string.
            spannable.setSpan(
                new ForegroundColorSpan(color),
                progress.indexOf(":") + 1,
                progress.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            );

            setProgressText(spannable);
        }

        public void showComplete() {
            // Completion and error hide the bar and all three buttons, leaving only the status
            // text.
            hideProgress();

            setProgressText(getString(R.string.downloadNotification_complete));
        }

        public void showPause() {
            showProgress();

            setProgressText(getString(R.string.downloadNotification_pause));
        }

        public void showResume() {
            showProgress();

            setProgressText(getString(R.string.downloadNotification_resume));
        }

        public void showError() {
            hideProgress();

            setProgressText(getString(R.string.downloadNotification_error));
        }

        private void showProgress() {
            setProgressVisibility(true);
        }

        private void hideProgress() {
            setProgressVisibility(false);
        }

        private void setProgressVisibility(boolean visible) {
            // Hidden views use GONE so they take no layout space.
            int visibility = (visible) ? View.VISIBLE : View.GONE;

            setViewVisibility(R.id.downloadNotification_progressBar, visibility);
            setViewVisibility(cancelButtonId, visibility);

            // Only one of pause or resume is visible, chosen from the movie's paused state at the
            // moment this runs.
            if (visible) {
                if (movie.isDownloadPaused()) {
                    setViewVisibility(pauseButtonId, View.GONE);
                    setViewVisibility(resumeButtonId, View.VISIBLE);
                } else {
                    setViewVisibility(pauseButtonId, View.VISIBLE);
                    setViewVisibility(resumeButtonId, View.GONE);
                }
            } else {
                setViewVisibility(resumeButtonId, View.GONE);
                setViewVisibility(pauseButtonId, View.GONE);
            }
        }

        private String getString(int resourceId) {
            return  context.getResources().getString(resourceId);
        }

        private void setProgressText(CharSequence value) {
            setTextViewText(R.id.downloadNotification_progressText, value);
        }

        private void loadPoster() {
            // A cached bitmap is applied at once. Otherwise a fetch starts only if there is a URL;
            // with neither, the poster keeps the layout's default.
            if (poster != null) {
                setImageViewBitmap(R.id.downloadNotification_poster, poster);
            } else if (movie.posterUrl != null) {
                httpClient.get(movie.posterUrl, null, new BinaryHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                        // The bitmap is cached in poster and set on this view, and it appears with
                        // the next updateRemoteView call. If the bytes are not a decodable image,
                        // decodeByteArray returns null, so poster stays null and the next new view
                        // fetches again.
                        Bitmap image = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
                        poster = image;
                        setImageViewBitmap(R.id.downloadNotification_poster, image);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                        // A failed fetch only logs. The poster stays unset, and the next new view
                        // tries again.
                        Tracer.e("failed to download movie poster for notification: " + movie, Tracer.TT.DOWNLOADING);
                    }
                });
            }
        }
    }
}
