/*
 * ImageView that derives one side from the other using the drawable's intrinsic proportions, so a
 * scaled image keeps its shape.
 */
package com.norrivan.epix.support;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that takes the width it is given and a height that keeps its image's aspect ratio.
 */
public class AspectRatioImageView extends ImageView {

    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An exact width sets the height, else an exact height sets the width; otherwise the image's
     * own size is used.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        int iw = d != null ? d.getIntrinsicWidth() : 0;
        int ih = d != null ? d.getIntrinsicHeight() : 0;
        // Both intrinsic sizes must be positive; a missing drawable, or one such as a
        // ColorDrawable that reports -1, falls back to the normal ImageView measure.
        if (iw > 0 && ih > 0 && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: a 1280x720 image given exactly 400 px of width measures 400 x 225, since
            // 400 * 720 / 1280 = 225 in integer division.
            setMeasuredDimension(width, width * ih / iw);
        } else if (iw > 0 && ih > 0 && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // The same rule the other way round: a 1280x720 image given exactly 300 px of height
            // measures 533 wide (300 * 1280 / 720, truncated).
            setMeasuredDimension(height * iw / ih, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
