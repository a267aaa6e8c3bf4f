/*
 * A RelativeLayout that, on each layout pass, reports the current orientation and its own width
 * and height to a registered responder, and only then lays out its children. The responder is set
 * through setLayoutResponder; while it is null, nothing is reported.
 */
package com.norrivan.epix.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ReportingRelativeLayout extends RelativeLayout implements ILayoutReporter {

    public ReportingRelativeLayout(Context context) {
        super(context);
        init();
    }

    public ReportingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReportingRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    private ILayoutResponder responder;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (responder != null) {
            // The size comes from the edges passed to onLayout. For example, l=0, t=0, r=720,
            // b=1280 reports portrait state, width 720 and height 1280.
            responder.onLayoutReport(
                    LayoutUtils.isPortrait(getContext()),
                    // calculate width and height from l, t, r, and b given in onLayout()
                    (r - l),
                    (b - t)
            );
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void setLayoutResponder(ILayoutResponder responder) {
        this.responder = responder;
    }
}
