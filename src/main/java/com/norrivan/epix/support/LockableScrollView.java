/*
 * Adds no behavior to ScrollView; the two-argument constructor is the one used when inflating from
 * layout XML.
 */
package com.norrivan.epix.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that hosts the trailers page player; its pages scroll it in code.
 */
public class LockableScrollView extends ScrollView {

    public LockableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
