/*
 * SeekBar whose touch handling can be switched off. While it is not touchable every touch is
 * refused, and the position cannot be dragged by the user.
 */
package com.norrivan.epix.parts.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * Player scrub bar that can refuse touches, e.g. while a seek is in progress.
 */
public class PlayerSeekBar extends SeekBar {
    private boolean touchable = true;

    public PlayerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Short-circuits: when not touchable the event returns false without reaching SeekBar, so
        // no drag starts.
        return touchable && super.onTouchEvent(event);
    }
}
