/*
 * Sizes and positions the video surface inside its parent and shows a loading message with a
 * spinner over it. checkLayoutParams records the parent size and orientation, then either fits the
 * stored aspect ratio into the parent while locked, or wraps the video view once real landscape
 * dimensions are known while unlocked. lockVideoDimensions and unlockVideoDimensions switch modes
 * and mark an update as pending, and caption surfaces are laid over the video view's bounds.
 */
package com.norrivan.epix.parts.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.akamai.media.VideoPlayerContainer;
import com.akamai.media.VideoPlayerView;
import com.norrivan.epix.R;
import com.norrivan.epix.support.LayoutUtils;
import com.norrivan.epix.support.Size;
import com.norrivan.epix.support.Tracer;

/**
 * Container class for surface view and text view.  Text is used to show player status.
 *
 */
public class SurfaceContainer extends RelativeLayout {
	private VideoPlayerView _videoPlayer;

	private TextView _messageView;
	private ProgressBar _spinnerView;
	/**
	 * Lets clearMessage skip the view updates when nothing is shown.
	 */
	private boolean messageIsCleared = true;

	private CaptionSurface captionSurface;

	private boolean curIsPortrait = false;
	private float parentWidth = -1, parentHeight = -1;
	/**
	 * Used until a valid video size is read; 16/9 is about 1.778.
	 */
	private final float DEFAULT_ASPECT_RATIO = 16.f/9;
	private float curAspectRatio = DEFAULT_ASPECT_RATIO;

	/**
	 * Starts locked, so sizing uses the stored aspect ratio until unlockVideoDimensions is called.
	 */
	boolean locked = true;
	/**
	 * Set when orientation, parent size or aspect ratio changed, or the mode switched, and cleared
	 * by updateLayoutParams.
	 */
	boolean updatePending = true;

	public SurfaceContainer(Context context) {
		super(context);
	}

	public SurfaceContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SurfaceContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/*
	 * Lazy load views
	 */
	private TextView messageView() {
		if (_messageView == null)
			_messageView = (TextView) findViewById(R.id.player_message);
		return _messageView;
	}

	private ProgressBar spinnerView() {
		if (_spinnerView == null)
			_spinnerView = (ProgressBar) findViewById(R.id.player_spinner);
		return _spinnerView;
	}

	private VideoPlayerView videoPlayer() {
		if (_videoPlayer == null)
			_videoPlayer = ((VideoPlayerContainer) findViewById(R.id.video_view)).getVideoPlayer();
		return _videoPlayer;
	}

	/**
	 * Show the spinner and set a message below it.
	 */
	public void setMessage(String message) {
		messageIsCleared = false;
		messageView().setText(message);
		messageView().setVisibility(View.VISIBLE);
		spinnerView().setVisibility(View.VISIBLE);
	}

	/**
	 * Hide the message and spinner, replacing them with an INVISIBLE visibility.
	 */
	public void clearMessage() {
		if (!messageIsCleared) {
			messageView().setText("");
			messageView().setVisibility(View.INVISIBLE);
			spinnerView().setVisibility(View.INVISIBLE);
			messageIsCleared = true;
		}
	}

	public void addCaptionSurface(CaptionSurface captionSurface) {
		// Only one caption surface is kept; the previous one is detached first.
		if (this.captionSurface != null) {
			LayoutUtils.removeFromParent(this.captionSurface);
		}

		this.captionSurface = captionSurface;

		int videoViewId = findViewById(R.id.video_view).getId();
		// Aligning all four edges to the video view makes the captions cover exactly the video
		// area.
		RelativeLayout.LayoutParams containerParams = LayoutUtils.RelativeLayout.getWrapContent();
		containerParams.addRule(RelativeLayout.ALIGN_LEFT, videoViewId);
		containerParams.addRule(RelativeLayout.ALIGN_TOP, videoViewId);
		containerParams.addRule(RelativeLayout.ALIGN_RIGHT, videoViewId);
		containerParams.addRule(RelativeLayout.ALIGN_BOTTOM, videoViewId);
		addView(captionSurface, containerParams);
	}

	public void checkLayoutParams(boolean newIsPortrait, float parentWidth, float parentHeight) {
		if (this.curIsPortrait != newIsPortrait
				|| this.parentWidth != parentWidth
				|| this.parentHeight != parentHeight) {
			this.curIsPortrait = newIsPortrait;
			this.parentWidth = parentWidth;
			this.parentHeight = parentHeight;
			updatePending = true;
		}

		// While locked, the params change only after the parent, orientation or mode changed.
		if (locked)  {
			if (updatePending)
				updateLayoutParams(false);
		} else {
			float w = videoPlayer().getVideoWidth();
			float h = videoPlayer().getVideoHeight();

			Tracer.v(w + " x " + h, Tracer.TT.PLAYER_SIZING);
			// Only positive, wider-than-tall sizes count: 1920 x 1080 gives a ratio of about
			// 1.778, while 0 x 0 or 720 x 1280 is invalid and the last ratio stays.
			boolean dimensionsValid = w > 0 && h > 0 && (w > h);
			float videoAspectRatio = dimensionsValid ? w/h : -1;

			// If we have non-zero aspect ratio that is different than what's set, update
			if (dimensionsValid && curAspectRatio != videoAspectRatio) {
				updatePending = true;
			}

			if (updatePending) {
				if (dimensionsValid) {
					curAspectRatio = videoAspectRatio;
				}
				// With invalid dimensions a pending update still runs, sized from the last stored
				// ratio.
				updateLayoutParams(dimensionsValid);
			}
		}
	}

	public void lockVideoDimensions() {
		this.updatePending = true;
		locked = true;
		// Applies at once, while unlocking only requests a layout and waits for the video size.
		updateLayoutParams(false);
	}

	public void unlockVideoDimensions() {
		this.updatePending = true;
		locked = false;
		requestLayout();
	}

	private void updateLayoutParams(boolean dimensionsValid) {
		Tracer.v("----", Tracer.TT.PLAYER_SIZING);
		Tracer.v("parentSize:" + parentWidth + " x " + parentHeight, Tracer.TT.PLAYER_SIZING);
		Tracer.v("locked=" + locked, Tracer.TT.PLAYER_SIZING);

		updatePending = false;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();
		// A rule value of 0 removes that rule: portrait pins the surface to the top centre,
		// landscape centres it in the parent.
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP, curIsPortrait ? 1 : 0);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, curIsPortrait ? 1 : 0);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, curIsPortrait ? 0 : 1);

		if (dimensionsValid) {
			Tracer.v("  valid", Tracer.TT.PLAYER_SIZING);
			// Wrap content lets the video view set the size once its dimensions are valid.
			params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			Tracer.v("  invalid: " + curAspectRatio, Tracer.TT.PLAYER_SIZING);
			// The stored ratio is fitted into the last recorded parent size; a null result leaves
			// the params as they were.
			Size containerSize = Size.getContainedSize(curAspectRatio, 1, parentWidth, parentHeight);
			if (containerSize == null) return;

			Tracer.d(containerSize.toString(), Tracer.TT.PLAYER_SIZING);

			params.width = (int) containerSize.width;
			params.height = (int) containerSize.height;
		}
		setLayoutParams(params);
	}
}
