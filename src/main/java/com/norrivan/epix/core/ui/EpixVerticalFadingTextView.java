/*
 * Draws multi-line text that fades out at the top and bottom of the visible area whenever the text
 * is taller than the view. onScrollChanged records the vertical scroll offset and forces a redraw.
 * onDraw then builds a vertical LinearGradient in the current text colour, spanning the content
 * from its top to the bottom of the visible window. It installs the gradient as the paint's shader
 * before the normal text drawing runs.
 */
package com.norrivan.epix.core.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;

public class EpixVerticalFadingTextView extends EpixTextView {
    /**
     * Fraction of the view height used as the length of each fade band, so a 100px-tall view gets
     * 20px bands.
     */
    private static final float FADE_PERCENTAGE = 0.2f;

    private float verticalScroll;

    public EpixVerticalFadingTextView(Context context) {
        super(context);
    }

    public EpixVerticalFadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EpixVerticalFadingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int horiz, int vert, int oldHoriz, int oldVert) {
        super.onScrollChanged(horiz, vert, oldHoriz, oldVert);
        // Stored for onDraw, which places the fade bands relative to this offset; invalidate makes
        // the gradient follow each scroll step.
        verticalScroll = vert;
        invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        float heightOfText = getLineCount() * getLineHeight();
        float height = getMeasuredHeight();

        if (heightOfText > height) {
            // Bottom edge of the visible window in content coordinates; the gradient runs from 0
            // to here. Example: height 100, text 300, scroll 50 gives scrollHeight 150, fadeHeight
            // 20 and stops 0.33, 0.47 and 0.87, so the top and bottom 20px of the window fade.
            float scrollHeight = height + verticalScroll;
            float fadeHeight = FADE_PERCENTAGE * height;

            float endFadeHeight = fadeHeight;
            float distanceFromBottom = heightOfText - scrollHeight;
            // Near the end of the text the bottom band shrinks to the remaining hidden height,
            // reaching zero when scrolled fully down.
            if (distanceFromBottom < fadeHeight) {
                endFadeHeight = distanceFromBottom;
            }

            float beginFadeHeight = fadeHeight;
            // At scroll 0 the top band has zero length, so the first line is drawn at full colour.
            if (verticalScroll < fadeHeight) {
                beginFadeHeight = verticalScroll;
            }

            float startFade = verticalScroll / scrollHeight;

            float stopFade;
            if (verticalScroll > 0) {
                stopFade = (verticalScroll + beginFadeHeight) / scrollHeight;
            } else {
                stopFade = 0;
            }

            float startingFade;
            if (heightOfText > scrollHeight) {
                startingFade = (scrollHeight - endFadeHeight) / scrollHeight;
            } else {
                startingFade = 1;
            }

            int textColor = getCurrentTextColor();
            // Colour 0 is fully transparent. Read with the stops, the text is transparent at the
            // window's top, back to full colour after the top band, full until the bottom band,
            // and transparent at the bottom edge.
            LinearGradient shader = new LinearGradient(0, 0, 0, scrollHeight,
                    new int[]{textColor, 0, textColor, textColor, 0},
                    new float[]{0, startFade, stopFade, startingFade, 1},
                    Shader.TileMode.CLAMP);
            TextPaint paint = getPaint();
            paint.setShader(shader);
        } else {
            // Text fits entirely, so no fading is needed
            TextPaint paint = getPaint();
            // The paint is reused between draws, so without clearing, a stale gradient would keep
            // fading text that now fits.
            paint.setShader(null);
        }

        super.onDraw(canvas);
    }
}
