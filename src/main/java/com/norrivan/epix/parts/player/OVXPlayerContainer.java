/*
 * Hosts a VideoView wrapped in an OvxPlayer and fits it to the current display mode. Size changes
 * and orientLayout() both go through checkLayoutParams. That method stores the orientation,
 * fullscreen flag and container size, and recomputes the layout only when one of them changed or
 * an update is still pending. The recomputation sets the video border, the control bar margins and
 * the video view size, and a caption surface added later stays pinned to the video view's edges.
 */
package com.norrivan.epix.parts.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.norrivan.epix.EpixApp;
import com.norrivan.epix.R;
import com.norrivan.epix.parts.player.epixPlayer.players.NativePlayer;
import com.norrivan.epix.parts.player.epixPlayer.players.ovx.OvxPlayer;
import com.norrivan.epix.support.DimensionUtilities;
import com.norrivan.epix.support.LayoutUtils;
import com.norrivan.epix.support.Size;
import com.norrivan.epix.support.Tracer;

public class OVXPlayerContainer extends RelativeLayout {

    private boolean curIsPortrait       = false;
    private boolean curIsFullscreen     = false;
    /**
     * -1 until the first size change. While either dimension is not positive, the video view keeps
     * match-parent width and wrap-content height.
     */
    private float containerWidth        = -1;
    private float containerHeight       = -1;

    /**
     * True at start, so the first check lays out even if the values equal the defaults.
     */
    private boolean updatePending       = true;

    private CaptionSurface captionSurface;

    private NativePlayer player;

    public OVXPlayerContainer(Context context) {
        super(context);
        init();
    }

    public OVXPlayerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OVXPlayerContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.ovx_player_container, this, true);
        player  = new OvxPlayer(EpixApp.instance(), (VideoView)findViewById(R.id.ovx_player));
    }

    public NativePlayer getPlayer() {
        return player;
    }

    private VideoView vv() {
        return (VideoView)findViewById(R.id.ovx_player);
    }

    private MediaPlayer mp() {
        return player.mp();
    }

    /**
     * Only the mode changes here. The container size last stored from onSizeChanged is reused.
     */
    public void orientLayout(boolean isPortrait, boolean isFullscreen) {
        checkLayoutParams(isPortrait, isFullscreen, containerWidth, containerHeight);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The check is posted to the view's queue instead of running inside the size-change
        // callback. It uses the new w and h with the current mode flags.
        post(new Runnable() {
            @Override
            public void run() {
                checkLayoutParams(curIsPortrait, curIsFullscreen, w, h);
            }
        });
    }

    /**
     * Removes any earlier caption surface and aligns the new one to all four edges of the video
     * view, so it covers exactly the video area.
     */
    public void addCaptionSurface(CaptionSurface captionSurface) {
        if (this.captionSurface != null) {
            LayoutUtils.removeFromParent(this.captionSurface);
        }

        this.captionSurface = captionSurface;

        final int vvId = findViewById(R.id.ovx_player).getId();

        LayoutParams lp = LayoutUtils.RelativeLayout.getWrapContent();
        lp.addRule(ALIGN_LEFT, vvId);
        lp.addRule(ALIGN_TOP, vvId);
        lp.addRule(ALIGN_RIGHT, vvId);
        lp.addRule(ALIGN_BOTTOM, vvId);

        addView(captionSurface, lp);
    }

    private void checkLayoutParams(boolean isPortrait, boolean isFullscreen, float rootWidth, float rootHeight) {

        // On the first size change the new w and h differ from the initial -1, so the stored
        // values are replaced.
        if ((curIsPortrait != isPortrait) ||
                (curIsFullscreen != isFullscreen) ||
                (containerWidth != rootWidth) ||
                (containerHeight != rootHeight)) {

            curIsPortrait = isPortrait;
            curIsFullscreen = isFullscreen;
            containerWidth = rootWidth;
            containerHeight = rootHeight;
            updatePending = true;
        }

        if (updatePending) {
            updateLayoutParams();
        }
    }

    private void updateLayoutParams() {

        // only perform this operation once per set of dimension changes...
        updatePending = false;

        // Fullscreen removes the border, since 0 means no background, and sets the control bar
        // margin to 0. Otherwise the margin is 2 dp converted to pixels.
        vv().setBackgroundResource(curIsFullscreen ? 0 : R.drawable.video_view_border);

        int margin = (curIsFullscreen) ? 0 : DimensionUtilities.getPixelsOf(2f, getContext());

        MarginLayoutParams mlp = (MarginLayoutParams) player.drawer.controlBar().getLayoutParams();
        mlp.setMargins(margin, margin, margin, margin);

        final LayoutParams vvlp = (LayoutParams) vv().getLayoutParams();

        vvlp.width      = LayoutParams.MATCH_PARENT;
        vvlp.height     = LayoutParams.WRAP_CONTENT;

        final boolean hasContainerDimensions = (containerWidth > 0 &&
                containerHeight > 0);

        // Fullscreen with a media player fits the video's own width and height into the container.
        // Without a player, 16 by 9 is fitted in any mode. Windowed with a player keeps the
        // default sizes.
        if (hasContainerDimensions && curIsFullscreen && mp() != null) {
            try {
                Size containedSize = Size.getContainedSize(mp().getVideoWidth(), mp().getVideoHeight(), containerWidth, containerHeight);
                vvlp.width = (int) containedSize.width;
                vvlp.height = (int) containedSize.height;
            } catch (IllegalStateException e) {
                Tracer.w(e, Tracer.TT.DOWNLOADING);
            }
        } else if (hasContainerDimensions && mp() == null) {
            Size containedSize = Size.getContainedSize(16, 9, containerWidth, containerHeight);
            vvlp.width = (int) containedSize.width;
            vvlp.height = (int) containedSize.height;
        }

        vv().setLayoutParams(vvlp);
        // Makes the video surface follow the size from the new layout params.
        vv().getHolder().setSizeFromLayout();

        // The layout request is posted so it runs after this update has returned.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }
}
