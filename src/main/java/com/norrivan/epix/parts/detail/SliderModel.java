/*
 * Tracks the height of a sliding pane that rests at three states, HIDDEN, MINIMIZED and MAXIMIZED,
 * each mapped to a settable height. Moves are animated by a Timer that steps curHeight toward the
 * target by at most MAX_SPEED per tick, clamped between the lowest allowed state's height and the
 * maximized height. setCurHeight, hide, minimize and maximize cancel any running slide first; the
 * other moves are dropped while a slide is in progress. Every height change is reported to the
 * registered watchers on the UI thread.
 */
package com.norrivan.epix.parts.detail;

import com.norrivan.epix.EpixApp;
import com.norrivan.epix.support.Tracer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class SliderModel {
	public interface ISlideWatcher {
		public void onSlide(SliderModel model);
	}

	public static enum SlideState {
		HIDDEN, MINIMIZED, MAXIMIZED
	}
	
	/**
	 * Largest height change per timer tick; the timer ticks every millisecond.
	 */
	private final float MAX_SPEED = 3;
	/**
	 * Set to -1 until a height is first applied, below every state's height, so isShowing starts
	 * out false.
	 */
	private float curHeight;
	private Map<SlideState,Float> heightMap = new HashMap<SlideState,Float>();
	/**
	 * State that show() returns to; every slide request to MINIMIZED or MAXIMIZED records it, even
	 * one dropped because a slide is already running.
	 */
	private SlideState lastOpenState;
	private SlideState lowestState;
	/**
	 * Offset between total and solid heights: solid = total - topGlow.
	 */
	private float topGlow = 0;
	/**
	 * Non-null exactly while a slide runs; slideTo drops new slides while it is set.
	 */
	private Timer timer;
	private List<ISlideWatcher> watchers = new ArrayList<ISlideWatcher>();
	
	
	/**
	 * All three states start at height 0 until setHeight supplies real values.
	 */
	public SliderModel() {
		heightMap.put(SlideState.HIDDEN, 0f);
		heightMap.put(SlideState.MINIMIZED, 0f);
		heightMap.put(SlideState.MAXIMIZED, 0f);
		clean();
	}
	
	public void clean() {
		curHeight = -1;
		lastOpenState = SlideState.MINIMIZED;
		lowestState = SlideState.HIDDEN;
		cleanTimer();
	}

	public void init(float topGlow) {
		this.topGlow = topGlow;
	}
	
	/**
	 * The local curHeight holds the state's old height, and the pane follows only if it was
	 * resting there. For example, with MINIMIZED at 200 and the pane at 200, setting 250 slides
	 * the pane up to 250; with the pane at 400 it stays put.
	 */
	public void setHeight(SlideState state, float _height) {
		float curHeight = getHeight(state);
		if (curHeight != _height) {
			heightMap.put(state, _height);
			if (getCurHeight() == curHeight) {
				slideTo(state);
			}
		}
	}
	
	public void setSolidHeight(SlideState state, float _height) {
		setHeight(state, topGlow + _height); 
	}
	
	public float getHeight(SlideState state) {
		return heightMap.get(state);
	}
	
	public float getHeightSolid(SlideState state) {
		return heightMap.get(state)-topGlow;
	}
	
	public float getCurHeightSolid() {
		return curHeight - topGlow;
	}
	
	public boolean isAtMostMinimized() {
		return getCurHeight() <= getHeight(SlideState.MINIMIZED);
	}
	
	public boolean isAboveMinimized() {
		return getCurHeight() > getHeight(SlideState.MINIMIZED);
	}
	
	public boolean isMaximized() {
		return getCurHeight() == getHeight(SlideState.MAXIMIZED);
	}
	
	public boolean isShowing() {
		return getCurHeight() > getHeight(SlideState.HIDDEN);
	}
	
	public void setCurHeight(float _curHeight) {
		stopSliding();
		_setCurHeight(_curHeight);
	}

	private void _setCurHeight(float _curHeight) {
		float maxHeight = getHeight(SlideState.MAXIMIZED);
		// clamp between the lowest state's height and the maximized height
		curHeight = Math.max(Math.min(_curHeight, maxHeight), getHeight(lowestState));
		notifyWatchers();
	}
	
	/**
	 * Returns the state whose height is closest to curHeight; on equal distances, the first state
	 * reached in map iteration wins.
	 */
	private SlideState findNearestState() {
		float smallestDistance = Float.MAX_VALUE;
		SlideState nearestState = null;
		Set<SlideState> slideStates = heightMap.keySet();
		for (SlideState slideState : slideStates) {
			float stateHeight = heightMap.get(slideState);
			float distance = Math.abs(curHeight - stateHeight);
			if (distance < smallestDistance) {
				smallestDistance = distance;
				nearestState = slideState;
			}
		}
		return nearestState;
	}
	
	public void setLowestState(SlideState state) {
		lowestState = state;
	}
	
	public void raise() {
		// below minimized?
		if (curHeight < getHeight(SlideState.MINIMIZED)) {
			// go to it
			slideTo(SlideState.MINIMIZED);
		} else {
			slideTo(SlideState.MAXIMIZED);
		}
	}
	
	public void lower() {
		// if above minimized 
		if (curHeight > getHeight(SlideState.MINIMIZED)) {
			// go to it
			slideTo(SlideState.MINIMIZED);
		} else {
			slideTo(SlideState.HIDDEN);
	 	}
	}
	
	public float getCurHeight() {
		return curHeight;
	}
	
	public void show() {
		slideTo(lastOpenState);
	}

	public void setShowing(boolean showing) {
		if (showing) {
			show();
		} else {
			hide();
		}
	}

	public void toggle() {
		if (isShowing()) {
			hide();
		} else {
			show();
		}
	}

	public void hide() {
		Tracer.i("hide()", Tracer.TT.SLIDER);
		stopSliding();
		slideTo(SlideState.HIDDEN);
	}

	public void minimize() {
		stopSliding();
		slideTo(SlideState.MINIMIZED);
	}

	public void maximize() {
		stopSliding();
		slideTo(SlideState.MAXIMIZED);
	}
	
	private void stopSliding() {
		cleanTimer();
	}
	
	public void slideToNearestState() {
		Tracer.i("slideToNearestState()", Tracer.TT.SLIDER);
		slideTo(findNearestState());
	}
	
	private void slideTo(final SlideState toState) {
		// keep track of the states that are considered to be "open"
		if (toState == SlideState.MINIMIZED || toState == SlideState.MAXIMIZED ) {
			lastOpenState = toState;
		}
		if (timer != null) {
			Tracer.w("ignoring slide", Tracer.TT.SLIDER);
			// ignore if we are already sliding
			return;
		}
		Tracer.d("sliding from curHeight=" + curHeight + " to " + toState, Tracer.TT.SLIDER);
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				// get where we need to go
				float toHeight = Math.max(Math.min(getHeight(toState), getHeight(SlideState.MAXIMIZED)), getHeight(lowestState));
				// progress up
				if (toHeight > curHeight) {
					// Example: moving from 100 toward 110 gives 103, 106, 109 and then 110.
					_setCurHeight(curHeight + Math.min(MAX_SPEED, toHeight - curHeight));
				} else {
				// progress down
					_setCurHeight(curHeight + Math.max(-MAX_SPEED, toHeight - curHeight));
				}
				// stop once the target height is reached
				if (curHeight == toHeight) {
					cleanTimer();
				}
				notifyWatchers();
			}
		}, 0, 1);
	}
	
	private void cleanTimer() {
		try {
			if (timer != null) {
				timer.cancel();
				timer.purge();
				timer = null;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public void watch(ISlideWatcher watcher) {
		watchers.add(watcher);
	}
	
	public void unwatch(ISlideWatcher watcher) {
		watchers.remove(watcher);
	}
	
	
	private void notifyWatchers(){
		// Slides tick on the Timer thread, so the watcher loop is handed to the UI thread.
		EpixApp.instance().safeRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (ISlideWatcher watcher : watchers) {
					watcher.onSlide(SliderModel.this);
				}
			}
		});
	}
}
