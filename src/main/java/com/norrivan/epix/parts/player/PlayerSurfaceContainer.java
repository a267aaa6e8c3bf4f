/*
 * Sizes and positions the video surface box inside its parent, either as a box of a stored aspect
 * ratio fitted to the parent or wrapped to the video's own size. The host calls checkLayoutParams
 * with the orientation and parent size. It records any change, sets updatePending, and only then
 * calls updateLayoutParams. While locked (the starting state) the box uses curAspectRatio. After
 * unlockVideoDimensions, the player's reported width and height drive the ratio. getPlayer lazily
 * creates one ExoPlayerWrapper bound to this container, and it must exist before an unlocked
 * checkLayoutParams reads it.
 */
package com.norrivan.epix.parts.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.norrivan.epix.EpixApp;
import com.norrivan.epix.R;
import com.norrivan.epix.parts.player.epixPlayer.players.ExoPlayerWrapper;
import com.norrivan.epix.support.LayoutUtils;
import com.norrivan.epix.support.Size;
import com.norrivan.epix.support.Tracer;

public class PlayerSurfaceContainer extends RelativeLayout {

    private CaptionSurface captionSurface;
    private SurfaceView surface;

    private boolean curIsPortrait = false;
    /**
     * -1 marks the parent size as not yet known, so the first real size passed to
     * checkLayoutParams counts as a change.
     */
    private float parentWidth = -1, parentHeight = -1;
    private final float DEFAULT_ASPECT_RATIO = 16 / 9f;
    private float curAspectRatio = 16 / 9f;

    ExoPlayerWrapper player;
    /**
     * Both flags start true, so the first checkLayoutParams lays the box out at the default 16:9
     * ratio.
     */
    boolean locked = true;
    boolean updatePending = true;

    public PlayerSurfaceContainer(Context context) {
        super(context);
        init();
    }

    public PlayerSurfaceContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayerSurfaceContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with attachToRoot true makes the layout's surface a child of this view, which
        // is why findViewById can find it next.
        LayoutInflater.from(getContext()).inflate(R.layout.exo_player, this, true);
        if (null == surface) {
            surface = (SurfaceView) findViewById(R.id.exoPlayerSurface);
        }
    }

    public ExoPlayerWrapper getPlayer() {
        if (null == player) {
            player = new ExoPlayerWrapper(EpixApp.instance(), this);
        }
        return player;
    }

    public void addCaptionSurface(CaptionSurface captionSurface) {
        // Only one caption surface stays attached; the previous one is detached before the new one
        // is stored.
        if (null != this.captionSurface) {
            LayoutUtils.removeFromParent(this.captionSurface);
        }
        this.captionSurface = captionSurface;
        int vvId = findViewById(R.id.exoPlayerSurface).getId();
        RelativeLayout.LayoutParams lp = LayoutUtils.RelativeLayout.getWrapContent();
        // The four align rules stretch the caption view over exactly the surface's bounds.
        lp.addRule(RelativeLayout.ALIGN_LEFT, vvId);
        lp.addRule(RelativeLayout.ALIGN_TOP, vvId);
        lp.addRule(RelativeLayout.ALIGN_RIGHT, vvId);
        lp.addRule(RelativeLayout.ALIGN_BOTTOM, vvId);
        addView(captionSurface, lp);
    }

    public void checkLayoutParams(boolean newIsPortrait, float parentWidth, float parentHeight) {

        // Floats are compared exactly, so any change in parent size or orientation, however small,
        // schedules a relayout.
        if (this.curIsPortrait != newIsPortrait
                || this.parentWidth != parentWidth
                || this.parentHeight != parentHeight) {
            this.curIsPortrait = newIsPortrait;
            this.parentWidth = parentWidth;
            this.parentHeight = parentHeight;
            updatePending = true; // screen posture changed, force update
        }

        if (locked) {
            if (updatePending) {
                updateLayoutParams(false);
            }

        } else {
            final float videoWidth = player.getWidth();
            final float videoHeight = player.getHeight();
            Tracer.v(videoWidth + " x " + videoHeight, Tracer.TT.PLAYER_SIZING);
            // Only landscape-shaped sizes count: 1920x1080 gives an aspect of about 1.78, while a
            // square or portrait size gives -1 and falls back to the stored ratio.
            final boolean validDimensions = videoWidth > 0 && videoHeight > 0 && videoWidth > videoHeight;
            final float aspect = validDimensions ? videoWidth / videoHeight : -1;
            if (validDimensions && curAspectRatio != aspect) {
                updatePending = true; // aspect changed, force update
            }
            if (updatePending) {
                if (validDimensions) {
                    // Storing the ratio lets a later call with invalid dimensions keep the last
                    // known shape instead of reverting to 16:9.
                    curAspectRatio = aspect;
                }
                updateLayoutParams(validDimensions);
            }
        }
    }

    public void lockVideoDimensions() {
        updatePending = true;
        locked = true;
        updateLayoutParams(false);
    }

    public void unlockVideoDimensions() {
        updatePending = true;
        locked = false;
        // No layout params are changed here; updatePending makes the next checkLayoutParams apply
        // the player's dimensions.
        requestLayout();
    }

    private void updateLayoutParams(boolean validDimensions) {
        Tracer.v("----", Tracer.TT.PLAYER_SIZING);
        Tracer.v("parentSize:" + parentWidth + " x " + parentHeight, Tracer.TT.PLAYER_SIZING);
        Tracer.v("locked=" + locked, Tracer.TT.PLAYER_SIZING);
        // The flag is cleared before the early return below, so a null contained size is not
        // retried until some input changes.
        updatePending = false;

        // initialize with size and position "generic" for any posture.
        RelativeLayout.LayoutParams rlp = (LayoutParams) getLayoutParams();
        // Passing 1 or 0 turns each rule on or off: portrait pins the box to the top and centres
        // it horizontally, and landscape centres it in the parent.
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, curIsPortrait ? 1 : 0);
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL, curIsPortrait ? 1 : 0);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT, curIsPortrait ? 0 : 1);

        if (validDimensions) { // valid dimensions
            Tracer.v("  valid", Tracer.TT.PLAYER_SIZING);
            // wrap to the video's own size
            rlp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            rlp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

        } else {
            Tracer.v("  invalid: " + curAspectRatio, Tracer.TT.PLAYER_SIZING);
            // The ratio is passed as curAspectRatio:1 with the parent size; a null result leaves
            // the current layout params untouched.
            final Size s = Size.getContainedSize(curAspectRatio, 1, parentWidth, parentHeight);
            if (null == s) {
                return;
            } else {
                Tracer.d(s.toString(), Tracer.TT.PLAYER_SIZING);
                // The casts truncate fractional pixels, so the box can be up to one pixel smaller
                // than computed.
                rlp.width = (int) s.width;
                rlp.height = (int) s.height;
            }
        }

        setLayoutParams(rlp);
    }
}
