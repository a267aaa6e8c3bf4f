package com.norrivan.epix.parts.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.norrivan.epix.EpixApp;
import com.norrivan.epix.R;
import com.norrivan.epix.parts.detail.SliderModel;
import com.norrivan.epix.support.LayoutUtils;

/**
 * A custom Layout container for Player Surface and Controls.
 * All the VideoSurfaceView and other controls are put inside this container;
 * It will be put into detail activity fragment for video detail page.
 *
 */
public class PlayerContainer extends RelativeLayout {
    private EpixApp app;
    private Context context;
    private View controlBar;
    private PlayerSurfaceContainer playerSurfaceContainer;

    private float sliderEffectiveHeight = 0;  // opening-minimized height for non-portrait layout

    public PlayerContainer(Context context) {
        super(context);
        init(context);
    }

    public PlayerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayerContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context c) {
        this.context = c;
        app = EpixApp.instance();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // onLayout uses both children without a null check, so they must be looked up here, before
        // the first layout pass.
        this.playerSurfaceContainer = (PlayerSurfaceContainer) findViewById(R.id.exo_player_surface_container);
        this.controlBar = findViewById(R.id.player_control_bar);

        // The slider is app-wide, so the watcher is registered on attach and removed on detach to
        // stop it updating a view that is off screen.
        app.detailPaneSlider().watch(slideWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        app.detailPaneSlider().unwatch(slideWatcher);
    }

    public void orientLayout(boolean isPortrait) {
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 0. basic measurements
        boolean isPortrait = LayoutUtils.isPortrait(this.getContext());
        // Height of this container; it is the bottom line the control bar is measured up from.
        float rY = b-t;
        float sCHeight, topPad;

        // 1. Tell Player Surface Container to layout itself
        playerSurfaceContainer.checkLayoutParams(isPortrait, r - l, b-t);   // this trigger its onLayout()

        // 2. update our measurements
        sCHeight = playerSurfaceContainer.getMeasuredHeight();

        // 3. layout ourself
        super.onLayout(changed, l, t, r, b);  // this layout all children including PlayerSurfaceContainer, note in scroll view, its height is wrong as full screen height.

        // 4. layout myself's children
        topPad = rY-sCHeight;
        if(!isPortrait) topPad = topPad/2;

        // if portrait, control bar is sitting on bottom; if landscape, it sitting on the bottom of video bottom, split as equal height in layout layout_weight
        if(!isPortrait)
            topPad = sliderEffectiveHeight;     // special handling for non-portrait layout
        // Bar bottom sits topPad above our bottom. Portrait example: rY 1000, video 600, topPad
        // 400, so the bar spans 600 minus its height up to 600.
        controlBar.layout( l, (int)(rY-topPad-controlBar.getMeasuredHeight()), r, (int)(rY-topPad));

        // 5. cascade: store key layout measurements to slider model
        if(isPortrait) {
            // Portrait only: the space below the video, 400 in the example above, becomes the
            // slider's minimized height.
            app.detailPaneSlider().setSolidHeight(SliderModel.SlideState.MINIMIZED, rY - sCHeight);
    }
    }

    /*
    UI & Model Interaction ---
     */

    // slide watcher is to take care of control bar altitude when landscape in Portrait Scroll class
    private SliderModel.ISlideWatcher slideWatcher = new SliderModel.ISlideWatcher() {
        @Override
        public void onSlide(SliderModel model) {
            // Portrait bar placement comes from onLayout alone, so slides are ignored there.
            if(LayoutUtils.isLandscape(context)) {
                SliderModel slider = app.detailPaneSlider();

                if( slider.isShowing() ) {
                    // Clamped to the minimized height so the bar never rises past it; a hidden
                    // slider puts the bar back at the bottom.
                    sliderEffectiveHeight = Math.min(slider.getCurHeightSolid(), slider.getHeightSolid(SliderModel.SlideState.MINIMIZED));
                } else {
                    sliderEffectiveHeight = 0;
                }
                // A fresh layout pass is needed for onLayout to read the new
                // sliderEffectiveHeight.
                controlBar.requestLayout();
            }
        }
    };

}
