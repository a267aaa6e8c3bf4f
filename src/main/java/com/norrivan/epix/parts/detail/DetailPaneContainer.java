/*
 * Hosts one detail pane and slides it up from the bottom edge by the current height of a slider
 * model shared through the app instance. Dragging sets that height directly, and lifting the
 * finger snaps it to the nearest state. A fast vertical fling minimizes, hides or raises it
 * through a gesture detector that sees each touch first. Every slider change triggers a new
 * layout, which places the pane's top at the container height minus the slider height and records
 * the container height as the maximized height.
 */
package com.norrivan.epix.parts.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norrivan.epix.EpixApp;
import com.norrivan.epix.support.LayoutUtils;

public class DetailPaneContainer extends RelativeLayout {
	
	private GestureDetector gestureDetector = new GestureDetector(new PullHandleGestureListener());
	
	/**
	 * Requests a layout on every slider move so the pane follows an animated or dragged height.
	 */
	private SliderModel.ISlideWatcher slideWatcher = new SliderModel.ISlideWatcher(){

		@Override
		public void onSlide(SliderModel slider) {
			requestLayout();
		}
		
	};
	
	public DetailPaneContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public DetailPaneContainer(Context context) {
		this(context, null);
	}
	
	public DetailPaneContainer(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}
	
	private View detailPaneView;
	private float topGlow;
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// Starts the slider from zero on each attach and then listens for slides; the listener is
		// removed on detach so the shared slider stops calling this view.
		topGlow = 0;
		slider().init(topGlow);
		slider().watch(slideWatcher);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		slider().unwatch(slideWatcher);
		
		super.onDetachedFromWindow();
	}
	
	private EpixApp app() {
		return EpixApp.instance();
	}
	
	private SliderModel slider() {
		return app().detailPaneSlider();
	}
	
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		
		// make sure we only have 1 child
		if(this.getChildCount() > 1) {
			// Keeps only the newest child. Removing the oldest goes through the removeView
			// override, which nulls the pane reference, so the assignment below must come after
			// this step.
			this.removeView(this.getChildAt(0));
		}
		
		detailPaneView = child;
	}
	
	@Override
	public void removeView(View view) {
		super.removeView(view);
		
		detailPaneView = null;
	}
	
	private float startY = -1; // y position where the finger went down
	private float startSliderHeight = -1; // the slider height when the finger went down
	private float lastY = -1; // the last y value in this down/up cycle
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isConsumed = false;
		
		if(detailPaneView != null) {
			final int action = event.getAction();
			final float curY = event.getY();
			
			// don't let the slider hijack an event sequence that starts above the detail pane,
			// so the page behind it stays accessible
			if(action != MotionEvent.ACTION_DOWN || !(curY < (lastHeight - slider().getCurHeight()))) {
					
				if(!(isConsumed = gestureDetector.onTouchEvent(event))) {
					switch(action) {
						case MotionEvent.ACTION_DOWN:
							startY = curY;
							startSliderHeight = slider().getCurHeight();
							lastY = startY;
							break;
							
						case MotionEvent.ACTION_UP:
							startY = -1;
							startSliderHeight = -1;
							lastY = -1;
							slider().slideToNearestState();
							break;
							
						case MotionEvent.ACTION_MOVE:
							lastY = curY;
							// Dragging up raises the pane: a down at y=600 with height 300,
							// followed by a move to y=550, gives 300 + 50 = 350.
							slider().setCurHeight(startSliderHeight + (startY - lastY));
						default:
							break;
					}
					
					// we take over slide behavior on any touch event
					isConsumed = true;
				}
			}
			
		}
		
		return isConsumed;
	}
	
	float lastHeight = 0;
	
	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
	    super.onLayout(changed, l, t, r, b);

	    final float w = r - l;
	    final float h = b - t;
	    
	    lastHeight = h;
	    
	    slider().setHeight(SliderModel.SlideState.MAXIMIZED, h);
	    
	    if(detailPaneView != null) {
	        float x = 0;
	        // For h=800 and a slider height of 300 the pane spans 500 to 1300; it keeps the full
	        // container height, so raising the slider only shifts it.
	        float y = h - slider().getCurHeight();
	        detailPaneView.layout(
	    		(int) x, 
	    		(int) y, 
	    		(int) (x + w),
	    		(int) (y + h) // this always extends the view below it's parent
	        );
	    }
	}
	
	private class PullHandleGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent me1, MotionEvent me2,
				float velocityX, float velocityY) {
			boolean isConsumed = false;

			// A fling counts only with at least 50 pixels of vertical travel and a vertical speed
			// of at least 100; shorter or slower ones fall through to the drag handling.
			if(!((Math.abs(me1.getY() - me2.getY()) < 50) || Math.abs(velocityY) < 100)) {
				if(velocityY > 0) {
					// going down
					if(slider().isAboveMinimized()) {
						slider().minimize();
					}
					if(slider().isAtMostMinimized()) {
						// At or below the minimized height, a downward fling clears the active
						// media item when no playable is active; otherwise it hides the pane, but
						// only in landscape.
						if(app().posture().activePlayable.isClear()) {
							app().posture().activeMediaItem.clear().commit();
						} else {
							if(LayoutUtils.isLandscape(getContext())) {
								slider().hide();
							}
						}
					}
				} else {
					// going up
					slider().raise();
				}
				
				isConsumed = true;
			}

			return isConsumed;
		}
	}
	
}
