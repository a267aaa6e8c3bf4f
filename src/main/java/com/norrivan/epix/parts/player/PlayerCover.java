package com.norrivan.epix.parts.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.norrivan.epix.support.LayoutUtils;

/**
 * Player Cover is a Relative Layout container.
 * It shows a black background with a centered indeterminate progress bar, used as a loading cover.
 *
 */
public class PlayerCover extends RelativeLayout {

    public PlayerCover(Context context) {
        super(context);
        init(context);
    }

    public PlayerCover(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayerCover(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Opaque black so nothing behind the cover shows through while loading.
        setBackgroundColor(Color.BLACK);

        ProgressBar progress= new ProgressBar(context);
        // A wrap-content bar centered in the parent keeps the spinner in the middle at any cover
        // size.
        RelativeLayout.LayoutParams rlp = LayoutUtils.RelativeLayout.getWrapContent();
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        progress.setLayoutParams(rlp);
        progress.setIndeterminate(true);
        addView(progress);
    }

}
