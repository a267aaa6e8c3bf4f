/*
 * TextView subclass and static helpers that choose a typeface from a textClass string:
 * "paragraph", "header_bold", or anything else, including null, for the default. The string comes
 * from the EpixTextView styleable attribute when the view is inflated. Each typeface is loaded
 * from assets on first use and kept in static fields shared by all views. readAndSetTypeface and
 * getTypeface also work for plain TextViews.
 */
package com.norrivan.epix.core.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norrivan.epix.R;

/**
 * Handles setting the typeface according to this app's desired text types.
 */
public class EpixTextView extends TextView {
    public static final String TEXT_CLASS_PARAGRAPH = "paragraph";
    public static final String TEXT_CLASS_HEADER_BOLD = "header_bold";

    public static Typeface typefaceDefault;
    public static Typeface typefaceParagraph;
    public static Typeface typefaceBold;

    public EpixTextView(Context context) {
        super(context);
        // Without attributes textClass stays null, so views built in code get the default
        // typeface.
        init(null);
    }

    public EpixTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public EpixTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        readAndSetTypeface(this, attrs);
    }

    public static void readAndSetTypeface(TextView tv, AttributeSet attrs) {
        String textClass = null;
        if (attrs != null) {
            TypedArray typedArray = tv.getContext().obtainStyledAttributes(attrs, R.styleable.EpixTextView);
            // Index 0 is the first attribute of the EpixTextView styleable; if it is absent
            // getString returns null and the default typeface is used.
            textClass = typedArray.getString(0);
            // A TypedArray must be recycled after reading so the framework can reuse it.
            typedArray.recycle();
        }
        setTypeface(tv, textClass);
    }

    public void setTypeface(String textClass) {
        setTypeface(this, textClass);
    }

    private static void setTypeface(TextView tv, String textClass) {
        tv.setTypeface(getTypeface(tv.getContext(), textClass));
    }

    public static Typeface getTypeface(Context context, String textClass) {
        // The constant is on the left so a null textClass falls through to the default instead of
        // throwing.
        if (TEXT_CLASS_PARAGRAPH.equals(textClass)) { // may be passed null
            if (typefaceParagraph == null) {
                typefaceParagraph = loadTypeface(context, "fonts/GothamMedium.otf");
            }
            return typefaceParagraph;
        } else if (TEXT_CLASS_HEADER_BOLD.equals(textClass)) { // may be passed null
            if (typefaceBold == null) {
                typefaceBold = loadTypeface(context, "fonts/GothamBold.otf");
            }
            return typefaceBold;
        } else {
            if (typefaceDefault == null) {
                typefaceDefault = loadTypeface(context, "fonts/GothamBook.otf");
            }
            return typefaceDefault;
        }
    }

    /**
     * Typeface.createFromAsset throws a RuntimeException if the asset cannot be found.
     */
    private static Typeface loadTypeface(Context context, String assetPath) {
        return Typeface.createFromAsset(context.getAssets(), assetPath);
    }
}
