/*
 * A toggle button that, when its layout height is wrap_content, sets its height from the offered
 * width using a fixed width-to-height ratio, so the button keeps one shape whatever width it gets;
 * any other height is measured the normal way.
 */
package com.norrivan.epix.support;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ToggleButton;

/**
 * Menu On/Off Power Button.
 *
 */
public class MenuPowerButton extends ToggleButton {

    private final float ASSET_ASPECT_RATIO = 1.5882353F;

    public MenuPowerButton(Context context) {
        super(context);
    }

    public MenuPowerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuPowerButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getLayoutParams() must not be null here. Example: a width spec size of 100 gives height
        // 100 / 1.5882353 ≈ 62.96, truncated to 62.
        if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
            int measuredHeight = (int) (measuredWidth / ASSET_ASPECT_RATIO);
            setMeasuredDimension(measuredWidth, measuredHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
