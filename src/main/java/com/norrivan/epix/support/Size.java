/*
 * A mutable float pair, with a helper that scales content to fit a box while keeping its aspect
 * ratio.
 */
package com.norrivan.epix.support;

/**
 * A width and height in pixels.
 */
public class Size {

    public float width;
    public float height;

    public Size(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The largest size with the content's aspect ratio that fits in the box, e.g. 16x9 content in a
     * 1000x1000 box gives 1000x562.5. Null when a dimension is not positive.
     */
    public static Size getContainedSize(float contentWidth, float contentHeight, float boxWidth, float boxHeight) {
        // Written as a negation so NaN, which fails every comparison, also gives null.
        if (!(contentWidth > 0 && contentHeight > 0 && boxWidth > 0 && boxHeight > 0)) {
            return null;
        }
        // The smaller factor fits both sides, e.g. 400x300 in 200x200: min(0.5, 0.667) = 0.5 gives
        // 200x150.
        float scale = Math.min(boxWidth / contentWidth, boxHeight / contentHeight);
        return new Size(contentWidth * scale, contentHeight * scale);
    }

    @Override
    public String toString() {
        return width + " x " + height;
    }
}
