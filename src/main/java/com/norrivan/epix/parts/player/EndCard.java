/*
 * Shows an "up next" card with the next item's poster, its title and a countdown that moves on to
 * that item when it runs out. show() fills the views and starts a CountDownTimer. Each tick
 * refreshes the countdown text. When the timer finishes, or the poster is tapped, the card calls
 * hide() and then the listener's onNext, so onHide arrives before onNext. The last poster URL,
 * title and countdown are kept in fields so relayout() can inflate the views again and restore
 * them, and isShowing() reports whether a timer exists rather than whether the card is visible.
 */
package com.norrivan.epix.parts.player;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrivan.epix.EpixApp;
import com.norrivan.epix.R;
import com.norrivan.epix.model.MediaItemPointer;
import com.norrivan.epix.support.AspectRatioImageView;

public class EndCard extends FrameLayout {

    /**
     * Callbacks from the card. onNext fires when the countdown ends or the poster is tapped.
     * onHide fires every time hide() runs, including just before each onNext.
     */
    public interface EndCardListener {
        void onNext();
        void onHide();
    }

    private AspectRatioImageView nextPosterImageView;
    private AspectRatioImageView playoverlay;
    private TextView upNextTextView;
    private TextView countdownTextView;
    private TextView nextTitleTextView;

    private CountDownTimer showTimer;
    private long countdownSeconds;
    private String nextPosterUrl;
    private String nextTitle;

    public EndCard(Context context) {
        super(context);
        setVisibility(View.INVISIBLE);
        relayout();
    }

    public EndCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.INVISIBLE);
        relayout();
    }

    public EndCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(View.INVISIBLE);
        relayout();
    }

    /**
     * Drops the current children, inflates the card layout again, rebinds the view fields and
     * re-applies the remembered poster, countdown and title. Every constructor calls it while
     * those fields still hold null, 0 and null.
     */
    public void relayout() {
        removeAllViewsInLayout();
        LayoutInflater.from(getContext()).inflate(R.layout.end_card, this);

        nextPosterImageView = (AspectRatioImageView)findViewById(R.id.end_card_next_poster);
        playoverlay = (AspectRatioImageView)findViewById(R.id.end_card_playoverlay);
        upNextTextView = (TextView)findViewById(R.id.end_card_up_next_label);
        countdownTextView = (TextView)findViewById(R.id.end_card_countdown);
        nextTitleTextView = (TextView)findViewById(R.id.end_card_next_title);

        setNextPoster(nextPosterUrl);
        setCountdownSeconds(countdownSeconds);
        setNextTitle(nextTitle);

        // A tap skips the rest of the countdown. hide() cancels the timer before onNext is sent,
        // so the timer cannot send a second onNext.
        nextPosterImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (listener != null) {
                    listener.onNext();
                }
            }
        });
    }

    public void show(MediaItemPointer nextMediaItem, final long currentTimeLeft)
    {
        // The time left is treated as seconds because the timer below multiplies it by 1000. It is
        // capped at 20, so 8 seconds left gives an 8-second countdown and 95 gives 20.
        final long countdownSeconds = Math.min(20, currentTimeLeft);

        setNextPoster(nextMediaItem.posterPlayer);
        setCountdownSeconds(countdownSeconds);
        setNextTitle(nextMediaItem.title);
        setVisibility(View.VISIBLE);

        // Cancels a countdown left over from an earlier show(), so that countdown cannot still
        // finish and call onNext.
        cleanupTimers();

        showTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {
            @Override
            public void onTick(final long millisUntilFinished) {
                ((Activity)getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Integer division rounds the remaining time down, so 7999 ms shows as 7.
                        setCountdownSeconds(millisUntilFinished / 1000);
                    }
                });
            }

            @Override
            public void onFinish() {
                ((Activity)getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hide();
                        if (listener != null) {
                            listener.onNext();
                        }
                    }
                });
            }
        };
        showTimer.start();
    }

    public void hide() {
        cleanupTimers();
        setVisibility(View.INVISIBLE);
        if (listener != null) {
            listener.onHide();
        }
    }

    public void cleanupTimers() {
        // The timer field doubles as the showing flag. Cancelling it and setting it to null makes
        // isShowing() false, and repeated calls do nothing.
        if (isShowing()) {
            showTimer.cancel();
            showTimer = null;
        }
    }

    public void setCountdownSeconds(long seconds) {
        if (upNextTextView != null) {
            upNextTextView.setText(getResources().getText(R.string.end_card_up_next));
        }
        this.countdownSeconds = seconds;
        if (countdownTextView != null) {
            // The seconds are cast to int both to choose the plural form and to fill in its
            // placeholder.
            countdownTextView.setText(getResources().getQuantityString(R.plurals.end_card_countdown_seconds,
                    (int) seconds, (int) seconds));
        }
    }

    public void setNextTitle(String title) {
        if (nextTitleTextView != null) {
            this.nextTitle = title;
            nextTitleTextView.setText(title);
        }
    }

    public void setNextPoster(String url) {
        this.nextPosterUrl = url;
        EpixApp.instance().imageLoader().setImage(nextPosterImageView, url);
    }

    public boolean isShowing() {
        return showTimer != null;
    }

    private EndCardListener listener;

    public void setListener(EndCardListener listener) {
        this.listener = listener;
    }

}
