package com.norrivan.epix.support;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Layout-related static utility class.
 *
 */
public class LayoutUtils {
    //#region Layout Helpers

    /**
     * Sets the top margin layout param for a view.
     *
     * @param view
     * @param distance The distance to set for the top margin.
     */
    public static void setTopMargin(View view, int distance) {
        // The cast needs the view's layout params to be MarginLayoutParams, so the view must sit
        // in a parent whose params support margins; other params throw ClassCastException. Passing
        // the params back through setLayoutParams is what requests a new layout, because changing
        // the field alone does not.
        android.view.ViewGroup.MarginLayoutParams lp = (android.view.ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.topMargin = distance;
        view.setLayoutParams(lp);
    }

    /**
     * Sets the bottom margin layout param for a view.
     *
     * @param view
     * @param distance The distance to set for the bottom margin.
     */
    public static void setBottomMargin(View view, int distance) {
        android.view.ViewGroup.MarginLayoutParams lp = (android.view.ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.bottomMargin = distance;
        view.setLayoutParams(lp);
    }

    /**
     * Sets the top and bottom margins layout param for a view.
     *
     * @param view
     * @param distance The distance to set for both the top and bottom margins.
     */
    public static void setVerticalMargins(View view, int distance) {
        android.view.ViewGroup.MarginLayoutParams lp = (android.view.ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.topMargin = distance;
        lp.bottomMargin = distance;
        view.setLayoutParams(lp);
    }

    /**
     * Sets the top margin to the distance and the bottom margin to the negative distance.
     *
     * @param view the view to move
     * @param distance the amount of vertical slide required
     */
    public static void slideVerticalMargins(View view, int distance) {
        // Moving the top margin by +distance and the bottom margin by -distance shifts the view
        // without changing its total vertical margin. For example, 30 gives top 30 and bottom -30,
        // so the view moves 30 px down.
        android.view.ViewGroup.MarginLayoutParams lp = (android.view.ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.topMargin = distance;
        lp.bottomMargin = -distance;
        view.setLayoutParams(lp);
    }

    /**
     * Sets the layout param width and height for a view.
     *
     * @param width
     * @param height
     */
    public static void setLayoutSize(View view, float width, float height) {
        // The float sizes are truncated toward zero by the int cast, so 12.9f becomes 12. Passing
        // -1f or -2f gives the MATCH_PARENT or WRAP_CONTENT constants.
        android.view.ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = (int) width;
        lp.height = (int) height;
        view.setLayoutParams(lp);
    }

    /**
     * Gets the parent view if any.
     *
     * @param v
     * @return the parent view
     */
    public static View getParent(View v) {
        // Returns null for a detached view. The cast throws if the parent is a ViewParent that is
        // not a View, as with a window's root view.
        return (View) v.getParent();
    }

    /**
     * Removes a view from it's parent.
     *
     * @param v
     */
    public static void removeFromParent(View v) {
        // A view with no parent is left alone. Any parent it has is assumed to be a ViewGroup.
        ViewParent vp = v.getParent();
        if (vp != null) {
            ((android.view.ViewGroup) vp).removeView(v);
        }
    }

    /**
     * Safely adds a view, even if it already has a parent.
     *
     * @param parent
     * @param child
     */
    public static void safeAddView(android.view.ViewGroup parent, View child) {
        // A child already in this parent is not removed and re-added, so its position among the
        // siblings is kept. A child with a different parent is detached first, because addView
        // throws IllegalStateException for a child that still has a parent.
        if (!parent.equals(getParent(child))) {
            removeFromParent(child);
            parent.addView(child);
        }
    }

    //#endregion

    /**
     * Shows soft keyboard.
     *
     * @param ctx
     */
    public static void showKeyboard(Activity ctx) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles the keyboard rather than forcing it open, so calling it while the keyboard
        // is already shown can hide it. The window token comes from the content view, so the
        // activity's window must exist.
        imm.toggleSoftInputFromWindow(ctx.findViewById(android.R.id.content).getWindowToken(), InputMethodManager.SHOW_IMPLICIT, 0);
    }

    /**
     * Hides soft keyboard.
     *
     * @param ctx
     */
    public static void hideKeyboard(Activity ctx) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ctx.findViewById(android.R.id.content).getWindowToken(), 0);
    }

    /**
     * Turns fullscreen on/off for an activity
     *
     * @param on on off switch
     */
    public static void setFullscreen(Activity ctx, boolean on) {
        if (on) {
            ctx.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            ctx.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Checks if fullscreen is on for an activity
     *
     * @return true if fullscreen on
     */
    public static boolean isFullscreen(Activity ctx) {
        // Only the window flag is tested, so fullscreen set another way is not detected here.
        int FLAG_FULLSCREEN = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        return ((ctx.getWindow().getAttributes().flags & FLAG_FULLSCREEN) != 0);
    }

    /**
     * Forces portrait orientation.
     *
     * @param ctx
     */
    public static void forcePortrait(Activity ctx) {
        // Requesting an orientation that differs from the current one can recreate the activity
        // unless it handles the configuration change itself.
        ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Tracer.i("forcePortrait()", Tracer.TT.ORIENTATION);
    }

    /**
     * Forces landscape orientation.
     *
     * @param ctx
     */
    public static void forceLandscape(Activity ctx) {
        ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // A stack trace is built on every call so the log shows which caller forced landscape.
        Tracer.i("forceLandscape() + \n" + Tracer.getStackTrace(), Tracer.TT.ORIENTATION);
    }

    /**
     * Enables sensor orientation (user control of orientation).
     *
     * @param ctx
     */
    public static void useSensorOrientation(Activity ctx) {
        ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        Tracer.i("useSensorOrientation()", Tracer.TT.ORIENTATION);
    }

    /**
     * Checks if in portrait orientation.
     *
     * @param ctx
     * @return true if portrait orientation active
     */
    public static boolean isPortrait(Context ctx) {
        // When the orientation is undefined, isPortrait and isLandscape both return false.
        return ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Checks if in landscape orientation.
     *
     * @param ctx
     * @return true if landscape orientation is active
     */
    public static boolean isLandscape(Context ctx) {
        return ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    //#region Helper Utilites

    public static class ViewGroup {
        /**
         * Returns LayoutParams.MATCH_PARENT for both width and height.
         *
         * @return
         */
        public static android.view.ViewGroup.LayoutParams getMatchParent() {
            // These params are plain ViewGroup.LayoutParams with no margins, so the margin setters
            // above throw on a view that holds them. The FrameLayout, LinearLayout and
            // RelativeLayout variants support margins. Each call returns a new instance.
            return new android.view.ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        }

        /**
         * Returns LayoutParams.WRAP_CONTENT for both width and height.
         *
         * @return
         */
        public static android.view.ViewGroup.LayoutParams getWrapContent() {
            return new android.view.ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * These nested classes share names with framework classes and shadow them inside LayoutUtils,
     * which is why every framework layout type in this file is written with its full package name.
     */
    public static class FrameLayout {
        /**
         * Returns LayoutParams.MATCH_PARENT for both width and height.
         *
         * @return
         */
        public static android.widget.FrameLayout.LayoutParams getMatchParent() {
            return new android.widget.FrameLayout.LayoutParams(
                    android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                    android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
        }

        /**
         * Returns LayoutParams.WRAP_CONTENT for both width and height.
         *
         * @return
         */
        public static android.widget.FrameLayout.LayoutParams getWrapContent() {
            return new android.widget.FrameLayout.LayoutParams(
                    android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
                    android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    public static class LinearLayout {
        /**
         * Returns LayoutParams.MATCH_PARENT for both width and height.
         *
         * @return
         */
        public static android.widget.LinearLayout.LayoutParams getMatchParent() {
            return new android.widget.LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
        }

        /**
         * Returns LayoutParams.WRAP_CONTENT for both width and height.
         *
         * @return
         */
        public static android.widget.LinearLayout.LayoutParams getWrapContent() {
            return new android.widget.LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    public static class RelativeLayout {
        /**
         * Returns LayoutParams.MATCH_PARENT for both width and height.
         *
         * @return
         */
        public static android.widget.RelativeLayout.LayoutParams getMatchParent() {
            return new android.widget.RelativeLayout.LayoutParams(
                    android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
                    android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
        }

        /**
         * Returns LayoutParams.WRAP_CONTENT for both width and height.
         *
         * @return
         */
        public static android.widget.RelativeLayout.LayoutParams getWrapContent() {
            return new android.widget.RelativeLayout.LayoutParams(
                    android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
                    android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    //#endregion

}
