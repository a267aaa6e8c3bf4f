/*
 * Inflates the trailers player layout, owns a NativePlayer bound to its VideoView, and sizes that
 * VideoView. Two inputs feed checkLayoutParams: root layout reports (orientation and container
 * size, once setRoot has registered this view) and orientLayout from the page (fullscreen flag),
 * each reusing the other's last cached values. When any cached value changes, updateLayoutParams
 * recomputes the border, the control bar margin and the video size, then posts a relayout.
 */
package com.norrivan.epix.parts.trailers;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.norrivan.epix.EpixApp;
import com.norrivan.epix.R;
import com.norrivan.epix.parts.player.epixPlayer.players.NativePlayer;
import com.norrivan.epix.support.DimensionUtilities;
import com.norrivan.epix.support.ILayoutReporter;
import com.norrivan.epix.support.ILayoutResponder;
import com.norrivan.epix.support.Size;
import com.norrivan.epix.support.Tracer;

public class TrailersPlayerContainer extends RelativeLayout 
							implements ILayoutResponder {

	private NativePlayer player;
	
	/**
	 * Last applied state; a container size of -1 means no report has arrived yet, which keeps
	 * hasContainerDimensions false.
	 */
	private boolean 
			curIsPortrait = false,
			curIsFullscreen = false;
			
	private float 
			containerWidth = -1f,
	        containerHeight = -1f;
	        
	/**
	 * Starts true so the first check applies the layout even if the values equal the defaults.
	 */
	private boolean updatePending = true;



	public TrailersPlayerContainer(Context context) {
		super(context);
		init();
	}

	public TrailersPlayerContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TrailersPlayerContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.trailers_player_container, this, true);
		
		player = new NativePlayer(EpixApp.instance(), videoView());		
	}
	
	public NativePlayer getPlayer() {
		return player;
	}
	
	
	private VideoView videoView() {
		return (VideoView)findViewById(R.id.video_view);
	}
	
	private MediaPlayer mediaPlayer() {
		return player.mp();
	}
	
	public void setRoot(ILayoutReporter root) {
		root.setLayoutResponder(this);
	}
	
	public void onLayoutReport(boolean isPortrait, float containerWidth, float containerHeight) {
		checkLayoutParams(isPortrait, curIsFullscreen, containerWidth, containerHeight);
	}

	public void orientLayout(boolean isPortrait, boolean isFullscreen) {
		// Only the fullscreen flag comes from the caller; orientation and size keep the values
		// last reported by the root.
		checkLayoutParams(curIsPortrait, isFullscreen, containerWidth, containerHeight);
	}

	private void checkLayoutParams(boolean isPortrait, boolean isFullscreen, float containerWidth, float containerHeight) {

		// Any change marks an update as pending; unchanged values with nothing pending skip the
		// work.
		if (curIsPortrait != isPortrait || curIsFullscreen != isFullscreen || 
				this.containerWidth != containerWidth || this.containerHeight != containerHeight) {
			curIsPortrait = isPortrait;
			curIsFullscreen = isFullscreen;
			this.containerWidth = containerWidth;
			this.containerHeight = containerHeight;

			updatePending = true;
		}
		
		if (updatePending)
			updateLayoutParams();
	}
	
	private void updateLayoutParams() {
		updatePending = false;
		
        Tracer.v("----", Tracer.TT.TRAILERS);
        Tracer.v("containerSize: " + containerWidth + " x " + containerHeight, Tracer.TT.TRAILERS);

        // give our VideoView a border (make it "appear" to have one)
        videoView().setBackgroundResource(curIsFullscreen ? 0 : R.drawable.video_view_border);

        // give our player's video control bar a margin so its
        // borders won't be covered by the video view's border
		int margin = curIsFullscreen ? 0 : DimensionUtilities.getPixelsOf(2f, getContext());
		((MarginLayoutParams)player.drawer.controlBar().getLayoutParams()).setMargins(margin, margin, margin, margin);

        // default to full width with wrapped height
        LayoutParams videoParams = (LayoutParams) videoView().getLayoutParams();
        videoParams.width = LayoutParams.MATCH_PARENT;
        videoParams.height = LayoutParams.WRAP_CONTENT;

        // Three cases: fullscreen with a media player fits the video's own dimensions, no media
        // player fits a 16:9 box, and otherwise the full-width, wrap-height default stays. The int
        // casts truncate, so 562.5 becomes 562.
        boolean hasContainerDimensions = containerWidth > 0 && containerHeight > 0;

        if (hasContainerDimensions && curIsFullscreen && mediaPlayer() != null) {
        	// fit the video's own aspect ratio into the container
        	try {
        		Size containedSize = Size.getContainedSize(mediaPlayer().getVideoWidth(),
        				mediaPlayer().getVideoHeight(),containerWidth,containerHeight);
        		videoParams.width = (int)containedSize.width;
        		videoParams.height = (int)containedSize.height;        		
        	} catch (IllegalStateException e) {
        		Tracer.w(e, Tracer.TT.TRAILERS);
        	}
        }
        else if (hasContainerDimensions && mediaPlayer() == null) {
	        Size containedSize = Size.getContainedSize(16f, 9f, containerWidth, containerHeight);
		    videoParams.width = (int)containedSize.width;
		    videoParams.height = (int)containedSize.height;
	    }

		videoView().setLayoutParams(videoParams);
		// Makes the surface follow the view's layout size instead of a fixed size.
		videoView().getHolder().setSizeFromLayout();

		// requestLayout is posted so it runs after the current pass that may have called this
		// method.
		post(new Runnable() {
			@Override
			public void run() {
				requestLayout();
			}
		});
	}	

}
