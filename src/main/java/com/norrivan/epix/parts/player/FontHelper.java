/*
 * Finds the Paint text size that gives a wanted line height by measuring the font at a test size
 * and scaling the result linearly.
 */
package com.norrivan.epix.parts.player;

import android.graphics.Paint;

public class FontHelper {

    public static float getTextHeight(Paint paint, float testSize) {
        // The original size is restored afterwards, so the caller's Paint is left unchanged.
        float storeTextSize = paint.getTextSize();
        paint.setTextSize(testSize);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float height = metrics.bottom - metrics.top;
        paint.setTextSize(storeTextSize);
        return height;
    }

    public static float getFontSize(float desiredHeight, Paint paint) {
        float height100 = getTextHeight(paint, 100);
        // If size 100 measures 117 px from top to bottom, a 50 px target gives a size of about
        // 42.7.
        return desiredHeight / height100 * 100;
    }
}
