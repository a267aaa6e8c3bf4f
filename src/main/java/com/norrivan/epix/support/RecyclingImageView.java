/*
 * The static recycle works on any ImageView, not only instances of this class; the class itself
 * only adds the constructor used by layout inflation.
 */
package com.norrivan.epix.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose image can be dropped before the view is reused for another image.
 */
public class RecyclingImageView extends ImageView {

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Releases the view's drawable, so its bitmap can be collected while a new image loads. The
     * url that EpixImageLoader keeps in the tag goes too, so the same url loads again.
     */
    public static void recycle(ImageView imageView) {
        // A null view is ignored.
        if (imageView != null) {
            imageView.setImageDrawable(null);
            imageView.setTag(null);
        }
    }
}
