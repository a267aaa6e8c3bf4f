package com.norrivan.epix.support;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.norrivan.epix.core.ui.EpixTextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Text view that scrolls text horizontally if longer than view width.
 */

public class MarqueeTextView extends EpixTextView {

    /**
     * Scroll time is 40 ms per pixel. PAUSE_DURATION is the wait before the reset and again before
     * the restart. For example, 210 px scrolls in 8400 ms and resets at 10400 ms.
     */
    private static final int DURATION_FACTOR = 40;
    private static final int PAUSE_DURATION = 2000;
    private Scroller scroller;
    /**
     * Holds the text being scrolled, and null means no scroll is scheduled. The callbacks compare
     * it with getText() so a scroll already running for the same text is not restarted.
     */
    private String runningText = null;
    private Timer t;
    private boolean didInit = false;

    /**
     * Constructs the view.
     *
     * @param context
     */
    public MarqueeTextView(Context context) {
        super(context);
        init(null);
    }

    /**
     * Constructs the view.
     *
     * @param context
     * @param attrs
     */
    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * Constructs the view.
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The timer is stopped before detaching so its tasks no longer reset or restart a view
        // that is off screen.
        cancelScroll();
        super.onDetachedFromWindow();
    }

    private void init(AttributeSet attrs) {
        if (!didInit) {
            // Single-line text with no ellipsis and horizontal scrolling lets the text extend past
            // the view edge, and the linear Scroller moves it at a constant speed.
            setSingleLine();
            setEllipsize(null);
            setHorizontallyScrolling(true);
            scroller = new Scroller(getContext(), new LinearInterpolator());
            setScroller(scroller);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            // TODO - use scroller instance instead of text to determine if we need to restart scroll
            if (!ObjectUtils.equals(getText(), runningText)) {
                startScroll();
            }
        } else {
            cancelScroll();
            // A hidden view is returned to its start position so that it begins from the left edge
            // when shown again.
            resetScrollPosition();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a width change matters, because the scroll distance depends on the view width.
        if (w != oldw) {
            // TODO - use scroller instance instead of text to determine if we need to restart scroll
            if (!ObjectUtils.equals(getText(), runningText)) {
                startScroll();
            }
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // TODO - use scroller instance instead of text to determine if we need to restart scroll
        if (!ObjectUtils.equals(getText(), runningText)) {
            startScroll();
        }
    }

    private void resetScrollPosition() {
        Tracer.d("resetScrollPosition()");
        scroller.forceFinished(true);
        scroller.startScroll(0, 0, 0, 0, 0);
        uiInvalidate();
    }

    private void cancelScroll() {
        if (t != null) {
            // A cancelled Timer cannot accept new tasks, which is why startScroll creates a new
            // one each time.
            t.cancel();
            t.purge();
        }
        runningText = null;
    }

    private void startScroll() {
        // Any earlier schedule is cancelled even when the early return follows, so empty or hidden
        // text leaves no scroll pending.
        cancelScroll();
        if (StringUtils.isEmpty(getText().toString()) || getVisibility() != View.VISIBLE) {
            return;
        }
        // The widths needed to decide whether to scroll are only known after layout,
        // so the block is posted to run on the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                String currentText = getText().toString();

                // Measure the text using the view's paint
                TextPaint p = getPaint();
                Rect rect = new Rect();
                p.getTextBounds(currentText, 0, currentText.length(), rect);
                float textWidth = rect.width();
                float viewWidth = getWidth();
                if (viewWidth > textWidth) {
                    // text is short so no need to scroll at all
                } else {
                    // Setup the scrolling, with a small extra distance past the end of the text
                    float distanceToScroll = textWidth - viewWidth + 10f;
                    float duration = (float) DURATION_FACTOR * distanceToScroll;

                    // Set the running text so we know if running text changed
                    runningText = currentText;

                    Tracer.d("startingScroll " + distanceToScroll + ", " + duration + ", runningText=" + runningText);
                    // Any scroll in progress is stopped so the new one always starts from x = 0.
                    scroller.forceFinished(true);
                    scroller.startScroll(0, 0, (int) distanceToScroll, 0, (int) duration);
                    invalidate();

                    // Need to create a new timer so that reset works properly
                    if (t != null) {
                        t.cancel();
                    }
                    t = new Timer();

                    // Start new timer to reset scroller after it has moved (finished)
                    t.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            // This runs on the Timer thread, so resetScrollPosition posts its
                            // invalidate to the UI thread instead of calling invalidate directly.
                            resetScrollPosition();
                            try {
                                t.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        startScroll();
                                    }
                                }, PAUSE_DURATION);
                            } catch (IllegalStateException e) {
                                // if the text is removed after this point we either get an exception here
                                // or in an earlier if it's removed before this point. either way we need
                                // to ignore it here as it's a valid scenario
                            }

                        }
                    }, (int) (duration + PAUSE_DURATION));
                }
            }
        });
    }

    /**
     * Posts invalidate to UI thread.
     */
    private void uiInvalidate() {
        post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }
}
