/*
 * View helpers for switching visibility, summing offsets up the view tree, and growing a view's
 * touch area through its parent's TouchDelegate.
 */
package com.norrivan.epix.support;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewParent;

public final class ViewUtils {

    /**
     * VISIBLE when included, else GONE (takes no space).
     */
    public static void includeInLayout(View view, boolean include) {
        view.setVisibility(include ? View.VISIBLE : View.GONE);
    }

    /**
     * The child's top edge in the root's coordinates (the child must lie inside the root).
     */
    public static int getTopInRoot(View root, View child) {
        int top = 0;
        View view = child;
        // Adds each view's top within its parent, up to but not including root; scroll offsets are
        // not subtracted. For example, a child at 10 inside a frame at 40 gives 50.
        while (view != null && view != root) {
            top += view.getTop();
            ViewParent parent = view.getParent();
            view = (parent instanceof View) ? (View) parent : null;
        }
        return top;
    }

    /**
     * Lets the parent pass touches up to px pixels around the view on to it, once laid out.
     */
    public static void expandTouchArea(final View view, final int px) {
        final View parent = (View) view.getParent();
        // Posted so the hit rect is read after the pending layout pass; the parent holds one
        // TouchDelegate, so a later call replaces this one.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect area = new Rect();
                view.getHitRect(area);
                // A negative inset grows each side, e.g. 20 px turns a 40x40 rect into 80x80.
                area.inset(-px, -px);
                parent.setTouchDelegate(new TouchDelegate(area, view));
            }
        });
    }
}
