/*
 * Gives the banner a fixed height of one third of the height its parent offers, never more than
 * 120 dp, and passes that height to LinearLayout as an exact spec.
 */
package com.norrivan.epix.parts.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Limits the banner height to a third of the available height, capped at 120dp.
 */
public class EndCardBottomBanner extends LinearLayout {

    public EndCardBottomBanner(Context context) {
        super(context);
    }

    public EndCardBottomBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EndCardBottomBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        int desiredHeight = (int)(parentHeight / 3.0);
        // 120 dp converted to pixels and rounded up. With a 900 px parent at density 2.0, the
        // third is 300 and the cap is 240, so the banner gets 240. The parent's measure mode is
        // ignored.
        int maxHeight = (int) (Math.ceil(getResources().getDisplayMetrics().density * 120.0));
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Math.min(desiredHeight, maxHeight),
                        MeasureSpec.EXACTLY));
    }
}
