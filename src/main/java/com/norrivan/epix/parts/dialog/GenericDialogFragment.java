/*
 * Base DialogFragment that stores optional layout, style and theme resource ids in its arguments
 * bundle at construction time and reads them back in lifecycle callbacks. A value of -1 means "not
 * supplied" and is never written to the bundle. onCreate applies the style and theme through
 * setStyle. onCreateView either inflates the stored layout and passes it to
 * afterDialogLayoutInflated, or falls back to createDialogView when the superclass gave no view.
 * Keeping the ids in the arguments rather than in fields lets them survive the system recreating
 * the fragment.
 */
package com.norrivan.epix.parts.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class GenericDialogFragment extends DialogFragment {

    /**
     * Bundle keys; each one is present only when its id was greater than -1 when the fragment was
     * constructed.
     */
    protected static final String LAYOUT_RES_KEY = "com.norrivan.R.key.layout";
    protected static final String STYLE_RES_KEY = "com.norrivan.R.key.style";
    protected static final String THEME_RES_KEY = "com.norrivan.R.key.theme";

    /**
     * Create a new dialog fragment with no content-view/style/theme overrides
     */
    protected GenericDialogFragment() {
        // All three ids are -1, so the arguments bundle is set but empty.
        this(-1, -1, -1);
    }

    /**
     * Create a new dialog fragment with a specific content-view layout
     */
    protected GenericDialogFragment(final int layoutResId) {
        this(layoutResId, -1, -1);
    }

    /**
     * Create a new dialog fragment with a specific custom style/theme
     */
    protected GenericDialogFragment(final int styleResId, int themeResId) {
        this(-1, styleResId, themeResId);
    }

    /**
     * Create a new dialog fragment with a specific content-view layout and custom style/theme
     */
    protected GenericDialogFragment(final int layoutResId, final int styleResId, final int themeResId) {
        //Instantiate this new fragment with the supplied parameters transferred over as arguments
        Bundle args = new Bundle();
        // Only non-negative ids are stored; for example (-1, 0, theme) from
        // BuilderBasedDialogFragment stores the style 0 and the theme but no layout key.
        if (layoutResId > -1)
            args.putInt(LAYOUT_RES_KEY, layoutResId);
        if (styleResId > -1)
            args.putInt(STYLE_RES_KEY, styleResId);
        if (themeResId > -1)
            args.putInt(THEME_RES_KEY, themeResId);
        // setArguments runs in every constructor path, so getArguments() in onCreate and
        // onCreateView is non-null for any instance built through these constructors.
        setArguments(args);
    }

    /**
     * When this is first created, pull out any style/theme overrides and attempt to set the dialog
     * fragment's style+theme.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //pull from args any passed style/theme resources. if one is supplied, then they must both be supplied
        //btw, this needs to be called from onCreate()
        final Bundle args = getArguments();
        // With no default given, Bundle.getInt yields 0 for a missing key, so an absent style or
        // theme reads as 0 here rather than -1.
        final int styleResId = args.getInt(STYLE_RES_KEY);
        final int themeResId = args.getInt(THEME_RES_KEY);
        // setStyle must come before DialogFragment builds its dialog, which reads the style and
        // theme at that point.
        if (styleResId > -1 && themeResId > -1)
            setStyle(styleResId, themeResId);
    }

    /**
     * Allow subclasses to post-create any layout processing/settings that are needed
     */
    @Override
    final public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The superclass view is kept only as a fallback; when a layout id is stored it is
        // replaced by the inflated layout.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        //pull from args any passed-in content-view layout resID
        final int layoutResId = getArguments().getInt(LAYOUT_RES_KEY, -1);
        //check if a layout was passed in to be loaded
        if (layoutResId > -1) {
            // attachToRoot is false because DialogFragment attaches the returned view to the
            // dialog itself.
            v = inflater.inflate(layoutResId, container, false);
            // This hook runs only for a layout inflated from the stored id, never for a view from
            // the superclass or from createDialogView.
            afterDialogLayoutInflated(v);
        } else if (v == null) {
            //if no layout was supplied to load, then allow implementations to supply a view to use
            v = createDialogView();
        }

        //return the finished view so it may be shown by the OS
        return v;
    }

    /**
     * Allow subclasses to create the content-view for the dialog.
     * This method is called in onCreateView if the generic Dialog Fragment was not supplied a layout to constructor
     * An implementation may inflate and return a view in this method.
     * By default, this returns null, which has no effect.
     */
    protected View createDialogView() {
        // A null here makes onCreateView return null, so the dialog shows only what onCreateDialog
        // built.
        return null;
    }

    /**
     * Allow subclasses to do any custom view-processing/layout changes before returning the view for display
     * @param v The newly-created root view for this dialog.
     * @link #onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    protected void afterDialogLayoutInflated(View v) {
    }
}
