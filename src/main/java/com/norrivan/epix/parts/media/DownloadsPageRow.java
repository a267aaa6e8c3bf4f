/*
 * Renders one download in the downloads list and keeps it current. onFinishInflate looks up the
 * child views and wires the delete, pause/resume and cancel controls. setMovie must then bind a
 * DownloadMediaItem: it chooses between the progress controls and the expiry/delete controls,
 * fills the text and poster, and subscribes movieListener so progress and pause events update the
 * row. Rows are reused, so setMovie first unsubscribes from the item shown before. Binding an
 * expired item also requests removal of its DRM license and deletes its local video files.
 */
package com.norrivan.epix.parts.media;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrivan.epix.EpixApp;
import com.norrivan.epix.R;
import com.norrivan.epix.core.loading.EpixLoaderManager;
import com.norrivan.epix.model.DownloadMediaItem;
import com.norrivan.epix.parts.downloads.DownloadAlert;
import com.norrivan.epix.parts.downloads.DownloadManager;
import com.norrivan.epix.support.Tracer;
import com.norrivan.epix.support.ViewUtils;

/**
 * Widget for downloads page row.
 */
public class DownloadsPageRow extends RelativeLayout
{
    /**
     * Threshold in days for expiry display. More days than this show the day count in the
     * paragraph color; this many or fewer switch to the expiry color. For example, 5 days uses the
     * paragraph color and 4 days uses the expiry color.
     */
    private static final int EXPIRED_SOON_DAYS = 4;

    private EpixApp app = EpixApp.instance();

    private TextView title;
    private TextView releaseYear;
    private TextView parentalRating;
    private TextView duration;
    private View durationVrule;
    private TextView genres;
    private TextView synopsis;
    private ImageView poster;
    private ImageView posterPlaceholder;
    private ImageView playOverlay;
    private TextView expiredOverlay;
    private LinearLayout progress;
    private TextView expiry;
    private ImageButton delete;
    private ImageButton pauseResume;
    private ImageButton cancel;
    private ProgressBar progressBar;
    private LinearLayout pauseResumeLayout;
    private LinearLayout cancelLayout;
    private LinearLayout expireDeleteLayout;

    /**
     * The item currently bound. The button listeners and movieListener read this field when an
     * event happens, so they act on the latest item passed to setMovie.
     */
    private DownloadMediaItem movie;

    public DownloadsPageRow(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    } // end constructor

    public DownloadsPageRow(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    } // end constructor

    /**
     * Inflates without attaching to parent, so the ListView can add the row itself; the layout's
     * root must be a DownloadsPageRow or the cast fails.
     */
    public static DownloadsPageRow inflate(Context context, ViewGroup parent)
    {
        return (DownloadsPageRow) LayoutInflater.from(context).inflate(R.layout.downloads_page_row, parent, false);
    } // end inflate()

    public void setMovie(DownloadMediaItem movie)
    {
        //Sets the movie object
        if (this.movie != null)
        {
            // Without this, the previously bound item's events would keep updating this recycled
            // row after it shows another download.
            this.movie.removeListener(movieListener);
        }

        this.movie = movie;

        // An item that is partly downloaded and not expired shows the progress bar and
        // pause/resume icon, with the expiry/delete layout hidden but still taking space
        // (INVISIBLE). A finished or expired item shows the expiry/delete layout and removes the
        // progress view (GONE).
        if (movie.isDownloaded() == false && movie.isExpired() == false)
        {
            //If the movie is neither fully downloaded nor expired, then we show the progress view
            progress.setVisibility(VISIBLE);
            expireDeleteLayout.setVisibility(INVISIBLE);
            updateDownloadProgress();
            updateDownloadPaused();

            //Expand the touch area of the buttons
            ViewUtils.expandTouchArea(pauseResumeLayout, 30);
            ViewUtils.expandTouchArea(cancelLayout, 30);
            ViewUtils.expandTouchArea(delete, 30);

        }
        else
        {
            //If the movie is downloaded or expired, then we show the expiry and delete button layout
            progress.setVisibility(GONE);
            expireDeleteLayout.setVisibility(VISIBLE);
        }

        // Runs on every bind, so the expiry text, poster dimming and overlays are refreshed each
        // time a row is reused.
        updateExpiry();

        if (movie.isExpired())
        {
            // Tell the DRM server to delete the license for this movie.
            final String movieId = movie.id;

            // This existence check runs before deleteVideoFiles is called below, so it sees the
            // files as they were when the row was bound.
            if (movie.getMovieFile().exists() == true)
            {
                app.loader().doAsync(new EpixLoaderManager.SimpleAsyncAction()
                {
                    @Override
                    public void doThrowawayAction() throws Exception
                    {
                        app.stash().deleteDRMLicense(movieId);
                        Tracer.d("sent delete DRM License", Tracer.TT.DOWNLOADING);
                    }
                });
            }

            // Delete the local files for this movie.
            movie.deleteVideoFiles();
        }

        title.setText(movie.title);
        releaseYear.setText(String.valueOf(movie.releaseYear));
        parentalRating.setText(movie.rating);

        // Duration and its divider are shown or hidden together; both are hidden when minutes() is
        // zero or negative.
        if ( movie.minutes() > 0 )
        {
            duration.setVisibility(View.VISIBLE);
            durationVrule.setVisibility(View.VISIBLE);
            duration.setText(String.format(getResources().getString(R.string.downloadsPageRow_duration), movie.minutes() > 0 ? movie.minutes() : 0));
        }
        else
        {
            duration.setVisibility(View.GONE);
            durationVrule.setVisibility(View.GONE);
        }

        if (movie.genres != null)
            genres.setText(TextUtils.join(", ", movie.genres.split(",")));

        synopsis.setText(movie.synopsis);

        if (movie.getPosterFile().exists())
        {
            app.imageLoader().setImage(posterPlaceholder, movie.getPosterFile());
        }

        //Play the movie if the poster is clicked
        final DownloadMediaItem aMovie = movie;
        View.OnClickListener onPosterClick = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Checked at click time, so a row bound while the item was downloading can start
                // playback once the download completes, as long as the item has not expired.
                if (aMovie.isDownloaded() && !aMovie.isExpired())
                {
                    app.posture().playOfflineMovie(aMovie);
                }
            }
        };

        posterPlaceholder.setOnClickListener(onPosterClick);
        poster.setOnClickListener(onPosterClick);

        movie.addListener(movieListener);
    } // end setMovie()

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // Child lookups happen once, here. setMovie and the listeners use these fields, so
        // setMovie must not be called before inflation finishes.
        title = (TextView) findViewById(R.id.downloadsPageRow_title);
        releaseYear = (TextView) findViewById(R.id.downloadsPageRow_releaseYear);
        parentalRating = (TextView) findViewById(R.id.downloadsPageRow_parentalRating);
        duration = (TextView) findViewById(R.id.downloadsPageRow_duration);
        durationVrule = findViewById(R.id.downloadsPageRow_duration_vrule);
        genres = (TextView) findViewById(R.id.downloadsPageRow_genres);
        synopsis = (TextView) findViewById(R.id.downloadsPageRow_synopsis);
        poster = (ImageView) findViewById(R.id.downloadsPageRow_poster);
        posterPlaceholder = (ImageView) findViewById(R.id.downloadPageRow_posterPlaceholder);
        playOverlay = (ImageView) findViewById(R.id.downloadsPageRow_playOverlay);
        expiredOverlay = (TextView) findViewById(R.id.downloadsPageRow_expiredOverlay);
        progress = (LinearLayout) findViewById(R.id.downloadsPageRow_progress);
        expiry = (TextView) findViewById(R.id.downloadsPageRow_expiry);
        delete = (ImageButton) findViewById(R.id.downloadsPageRow_delete);
        pauseResume = (ImageButton) findViewById(R.id.downloadsPageRow_pauseResume);
        cancel = (ImageButton) findViewById(R.id.downloadsPageRow_cancel);
        progressBar = (ProgressBar) findViewById(R.id.downloadsPageRow_progressBar);
        pauseResumeLayout = (LinearLayout) findViewById(R.id.downloadsPageRow_pauseResume_layout);
        cancelLayout = (LinearLayout) findViewById(R.id.downloadsPageRow_cancel_layout);
        expireDeleteLayout = (LinearLayout) findViewById(R.id.downloadsPageRow_expireDelete_layout);

        //===================
        // Listeners
        //===================

        delete.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Delete and cancel both open the same delete confirmation for the bound item.
                DownloadAlert.confirmDelete(movie, getContext());
            }
        });

        pauseResumeLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Toggles on the current state: a paused download is resumed, and any other is
                // paused.
                if (movie.isDownloadPaused())
                    DownloadManager.resume(movie, getContext());
                else
                    DownloadManager.pause(movie, getContext());
            }
        });

        cancelLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DownloadAlert.confirmDelete(movie, getContext());
            }
        });
    } // end onFinishInflate()

    private void updateDownloadProgress()
    {
        // Byte counts are divided by 1000 before the int cast so that large files fit. For
        // example, 3,000,000,000 total bytes becomes a max of 3,000,000, whereas the raw value
        // would exceed Integer.MAX_VALUE (2,147,483,647).
        progressBar.setMax((int) (movie.totalBytes / 1000));
        progressBar.setProgress((int) (movie.downloadedBytes / 1000));
    } // end updateDownloadProgress()

    private void updateDownloadPaused()
    {
        if (movie.isDownloadPaused())
        {
            // A paused download shows the refresh icon as its resume control; otherwise the pause
            // icon is shown.
            pauseResume.setBackgroundResource(R.drawable.download_refresh_icon);
        }
        else
        {
            pauseResume.setBackgroundResource(R.drawable.download_pause_icon);
        }
    } // end updateDownloadPaused()

    private void updateExpiry()
    {
        // Worked cases: days 10 uses the days plural with 10 in the paragraph color; days 3 uses
        // the days plural with 3 in the expiry color; days 0 with hours 5 uses the hours plural;
        // days 0, hours 0 and minutes 20 uses the minutes plural. When days, hours and minutes are
        // all 0, no branch sets the text, and the view keeps its current text.
        int days = movie.getDaysExpiresIn();
        if (EXPIRED_SOON_DAYS < days)
        {
            // Expires in more than EXPIRED_SOON_DAYS days. Display "Expires in x day(s)"
            expiry.setText(getResources().getQuantityString(R.plurals.downloadsPageRow_expiresDays, days, days));
            expiry.setTextColor(ContextCompat.getColor(getContext(), R.color.downloadsPageRow_paragraphText));
        }
        else
        {
            // Expires soon. Show the remaining time in the expiry color.
            expiry.setTextColor(ContextCompat.getColor(getContext(), R.color.downloadsPageRow_expiryHours));
            int hours = movie.getHoursExpiresIn();
            int minutes = movie.getMinutesExpiresIn();

            // Inside this else branch, days is at most EXPIRED_SOON_DAYS, so this branch is taken
            // for any positive day count.
            if (days > 0 && days <= EXPIRED_SOON_DAYS)
            {
                // Expires within EXPIRED_SOON_DAYS days. Display "Expires in x day(s)".
                expiry.setText(getResources().getQuantityString(R.plurals.downloadsPageRow_expiresDays, days, days));
            }
            else if (hours > 0 && hours < 24)
            {
                // Expires in less than a day. Display "Expires in x hours(s)".
                expiry.setText(getResources().getQuantityString(R.plurals.downloadsPageRow_expiresHours, hours, hours));
            }
            else if (minutes > 0 && minutes < 60)
            {
                // Expires in less than an hour. Display "Expires in x minute(s)".
                expiry.setText(getResources().getQuantityString(R.plurals.downloadsPageRow_expiresMinutes, minutes, minutes));
            }
        }

        // An expired item dims the poster to 25% opacity, shows the expired overlay, and hides the
        // placeholder, expiry text and play overlay. Otherwise, the play overlay appears only once
        // the download is complete.
        if (movie.isExpired())
        {
            poster.setAlpha(0.25f);
            expiredOverlay.setVisibility(VISIBLE);
            posterPlaceholder.setVisibility(GONE);
            expiry.setVisibility(GONE);
            playOverlay.setVisibility(GONE);
        }
        else
        {
            poster.setAlpha(1.0f);
            expiredOverlay.setVisibility(GONE);
            expiry.setVisibility(VISIBLE);
            posterPlaceholder.setVisibility(VISIBLE);

            if (movie.isDownloaded())
                playOverlay.setVisibility(VISIBLE);
            else
                playOverlay.setVisibility(GONE);
        }
    } // end updateExpiry()

    private DownloadMediaItem.IListener movieListener = new DownloadMediaItem.IListener()
    {
        @Override
        public void onDownloadProgress(long downloadedBytes, long totalBytes)
        {
            // Once the item reports it is downloaded, the row switches from the progress controls
            // to the play overlay and the expiry/delete layout, the same layout setMovie picks for
            // a finished item.
            if (movie.isDownloaded())
            {
                progress.setVisibility(GONE);
                playOverlay.setVisibility(VISIBLE);
                expireDeleteLayout.setVisibility(VISIBLE);
            }
            else
            {
                progress.setVisibility(VISIBLE);
                expireDeleteLayout.setVisibility(INVISIBLE);
                updateDownloadProgress();
            } // if

            // Rechecked on every progress event, so the poster appears as soon as its file exists,
            // even if the file was missing when the row was bound.
            if (movie.getPosterFile().exists())
            {
                app.imageLoader().setImage(posterPlaceholder, movie.getPosterFile());
            } // if
        } // end onDownloadProgress()

        @Override
        public void onDownloadPause(boolean value)
        {
            // Only the pause/resume icon changes; the value argument is ignored and the paused
            // state is read from the item.
            updateDownloadPaused();
        } // end onDownloadPause()

    };// end class
}
