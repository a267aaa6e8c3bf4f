package com.norrivan.epix.parts.menu.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.norrivan.epix.R;

/**
 * Seek bar with one step per rating label, drawing a tick mark and the
 * label text below the track for each step.
 */
public class ParentalControlBar extends SeekBar {

    /**
     * Measured in raw pixels, not density-scaled units.
     */
    private final float TICK_VERTICAL_GAP = 10.0f;

    private final float TICK_HEIGHT = 20.0f;

    private final String[] labels = {"OFF", "G", "PG", "PG-13", "R", "NC-17"};

    private Paint tickPaint;

    private Paint tickTextPaint;

    private Drawable thumb;
    private float tickTextHeight;

    public ParentalControlBar(Context context, AttributeSet attrs) {
        // With max set to labels.length - 1 (5), each progress value 0 to 5 indexes labels
        // directly.
        super(context, attrs);
        // ensure our max is the labels.length - 1
        setMax(labels.length - 1);
        // store a reference to the thumb drawable
        thumb = getThumb();
        tickPaint = new Paint();
        tickPaint.setColor(ContextCompat.getColor(context, R.color.parentalControlBar_ticks));
        tickTextPaint = new Paint();
        tickTextPaint.setTextSize(getResources().getDimension(R.dimen.textSize_micro));
        tickTextPaint.setColor(ContextCompat.getColor(context, R.color.parentalControlBar_tickText));
        tickTextPaint.setTextAlign(Paint.Align.CENTER);
        Rect textBounds = new Rect();
        // The height of the first label is measured once and used as the baseline offset for all
        // labels.
        tickTextPaint.getTextBounds(labels[0], 0, labels[0].length(), textBounds);
        tickTextHeight = textBounds.height();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // retrieve canvas dimensions
        float width = canvas.getWidth();
        float height = canvas.getHeight();
        // retrieve basic constraints
        float max = getMax();
        float lPad = getPaddingLeft();
        float rPad = getPaddingRight();
        // compute track metrics
        float thumbWidth = thumb.getIntrinsicWidth();
        // For example, width 500, padding 20 and 20, thumb 40 and offset 20 give 500 - 40 - 40 +
        // 40 = 460.
        float trackWidth = (width - lPad - rPad - thumbWidth) + (2 * getThumbOffset());
        // compute tick and tick text metrics
        float halfVertical = (height - getPaddingTop() - getPaddingBottom()) / 2;
        float tickStart = halfVertical + TICK_VERTICAL_GAP;
        float tickEnd = tickStart + TICK_HEIGHT;
        float tickTextOrigin = tickEnd + TICK_VERTICAL_GAP;
        float tickTextEnd = tickTextOrigin + tickTextHeight;
        // render ticks and tick text below them
        for(int i = 0; i <= max; i++) {
            // This is float division: with max 5 the ratios are 0, 0.2, up to 1.0.
            float ratio = i / max;
            // compute x-axis offset for this i
            float x = (ratio * trackWidth) + (thumbWidth / 2);
            // draw line representation
            canvas.drawLine(x, tickStart, x, tickEnd, tickPaint);
            // draw text representation
            canvas.drawText(labels[i], x, tickTextEnd, tickTextPaint);
        }
        // instruct super to draw its view
        super.onDraw(canvas);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
