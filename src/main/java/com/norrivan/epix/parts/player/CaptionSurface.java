/*
 * Draws timed caption paragraphs on top of this view. A background thread posts an invalidate
 * about every FRAME_DELAY ms. Each onDraw reads the playback position from the helper and collects
 * the paragraphs whose intervals overlap the time since the previous frame. It then gives each
 * active paragraph one reusable TextView, placed inside a per-region LinearLayout or the root
 * container. The container tree built in init is measured, laid out and drawn by hand onto this
 * view's canvas, and user styling from CaptionsAccessibility overrides colors, typeface and edges
 * from the caption data. init must run before the first layout, because the thread starts only
 * then and its loop exits at once while isReady is false.
 */
package com.norrivan.epix.parts.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.accessibility.CaptioningManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrivan.epix.model.caption.CaptionLine;
import com.norrivan.epix.model.caption.CaptionParagraph;
import com.norrivan.epix.model.caption.CaptionRegion;
import com.norrivan.epix.model.caption.CaptionRoot;
import com.norrivan.epix.model.caption.Interval;
import com.norrivan.epix.model.caption.Quantity2d;
import com.norrivan.epix.support.LayoutUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CaptionSurface extends View {

	/**
	 * Supplies the styling preferences and the playback position that every frame reads.
	 */
	static public interface ICaptionHelper {
		public CaptionsAccessibility getAccessibility() ;
		public long getPositionMillis();
	}

	private boolean isReady = false;
	private boolean showing = false;
	/**
	 * Playback position of the previous frame; together with the current position it forms the
	 * window tested against each paragraph's interval.
	 */
	private long prevPos;
	/**
	 * Drawing rectangle in this view's coordinates; its size is used only after setBounds sets
	 * haveBounds, otherwise the canvas size is used, while the translate by boundsL/boundsT
	 * applies either way (zero until set).
	 */
	private int boundsL, boundsT, boundsR, boundsB;
	private CaptionRoot captionData;
	private LinearLayout layoutContainer;

	/**
	 * These two let a paragraph fill its region exactly when the region's size is derived from the
	 * paragraph itself.
	 */
	private final Quantity2d zeroPercent = new Quantity2d(true, 0F, 0F);
	private final Quantity2d hundredPercent = new Quantity2d(true, 1F, 1F);
	
	private List<CaptionParagraph> activeParas = new ArrayList<CaptionParagraph>();
	private ICaptionHelper captionHelper;

	/**
	 * Size of one caption grid cell in pixels, recomputed each frame; cellHeight sets the font
	 * size.
	 */
	private float cellWidth = -1;
	private float cellHeight = -1;

    // redraw interval in milliseconds
    private final int FRAME_DELAY = 30;
    private boolean firstLayout = true;
    private List<TextView> textViews = new ArrayList<TextView>();
    /**
     * One LinearLayout per region id, created in init; all are hidden at the start of each layout
     * pass and shown again only when a paragraph uses them.
     */
    private Map<String, LinearLayout> regionViews = new HashMap<String, LinearLayout>();
    private boolean haveBounds = false;
    /**
     * Redraw loop that posts invalidate to the UI thread until isReady turns false; it is started
     * in the first onLayout and joined on detach.
     */
    private Thread thread = new Thread() {

		@Override
		public void run() {
		    while( isReady ) {
		    	CaptionSurface.this.getHandler().post(new Runnable() {

		            @Override
		            public void run() {
		               invalidate();
		            }
		         });
		         try {
		             Thread.sleep(FRAME_DELAY);
		         } catch (InterruptedException e) {
		             e.printStackTrace();
		         }
		    }
		}
    	
    };


	public CaptionSurface(Context context) {
		super(context);
	}

	public CaptionSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CaptionSurface(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Builds the container with one child layout per region, stored under the region's own id,
	 * which layoutRegion later looks up.
	 */
	public void init(CaptionRoot captionData, ICaptionHelper captionHelper) {
		this.captionData = captionData;
		this.captionHelper = captionHelper;
		isReady  = true;
		layoutContainer = new LinearLayout(getContext());
		Set<String> keySet = captionData.regions.keySet();
		for (String key : keySet) {
			CaptionRegion region = captionData.getRegion(key);
			LinearLayout regionLayout = new LinearLayout(getContext());
			regionViews.put(region.id, regionLayout);
			layoutContainer.addView(regionLayout);
		}
		
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

	     // A Thread can be started only once, so only the first layout starts it.
	     if (firstLayout) {
	          firstLayout = false;
	          thread.start();
	      }
	}

	public void setShowing(boolean flag) {
		showing = flag;
	}
	
	public void setBounds(int l, int t, int r, int b) {
		boundsL = l;
		boundsT = t;
		boundsR = r;
		boundsB = b;
		haveBounds = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Nothing is drawn until init has run and setShowing(true) is called.
		if (!isReady || !showing)
			return;

		canvas.translate(boundsL, boundsT);
		float x = 0;
		float y = 0;
		float w = haveBounds ? boundsR - boundsL : canvas.getWidth();
		float f = haveBounds ? boundsB - boundsT : canvas.getHeight();

		// For example, w = 640 with 32 columns gives cellWidth = 20.
		cellWidth = w / captionData.numCellColumns();
		cellHeight = f / captionData.numCellRows();

		// The container has no parent view, so it is measured and laid out by hand every frame
		// before it is drawn.
		layoutContainer.measure((int) w, (int) f);
		layoutContainer.layout((int) x, (int) y, (int) w, (int) f);

		long curMillis = captionHelper.getPositionMillis();
		findActiveLines(curMillis);
		layoutLines(x, y, w, f, curMillis);
		// Saved after layout so that the next frame's window starts where this one ended.
		prevPos = curMillis;

		layoutContainer.draw(canvas);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clearing isReady ends the redraw loop; join then waits for the thread's current sleep to
		// finish.
		isReady = false;
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Rebuilds activeParas from every paragraph whose interval intersects [prevPos, curPosMillis].
	 * After a backward seek, or a gap longer than two frame delays, the window shrinks to one
	 * frame delay. For example, prevPos 1000 and current 5000 give 4970..5000, so lines skipped by
	 * a seek do not all appear.
	 */
	private synchronized void findActiveLines(long curPosMillis) {
		if (prevPos > curPosMillis || curPosMillis - prevPos > FRAME_DELAY*2) {
			prevPos = curPosMillis - FRAME_DELAY;
		}

		Interval sleepInterval = new Interval(prevPos, curPosMillis);

		activeParas.clear();

		for( int i = 0; i < lines().size(); i++ ) {
			CaptionParagraph line = lines().get(i);
			Interval lineInterval = line.getInterval();
			boolean intersects = sleepInterval.intersects(lineInterval);
			if( intersects ) {
				activeParas.add(line);
			}
		}
	}

	/**
	 * Pairs the i-th active paragraph with the i-th TextView, so views are reused across frames;
	 * surplus views are hidden afterwards.
	 */
	private synchronized void layoutLines(float l, float t, float r, float b,	long curPos) {
		float w = r - l;
		float h = b - t;

		Set<String> keySet = regionViews.keySet();
		for (String key : keySet) {
			regionViews.get(key).setVisibility(View.GONE);
		}

		for (int i = 0; i < activeParas.size(); i++) {
			CaptionParagraph paragraph = activeParas.get(i);
			// Indices rise by one from zero, so getTextView never has to create more than one view
			// per call.
			TextView tv = getTextView(i);

			CaptionRegion region = paragraph.region();
			layoutRegion(paragraph, tv, region, w, h);
		}

		for (int i = activeParas.size(); i < textViews.size(); i++) {
			TextView tv = textViews.get(i);
			tv.setVisibility(View.GONE);
		}
	}


	/**
	 * Works out the region rectangle, then the paragraph rectangle inside it, then styles the
	 * TextView; with no region, the paragraph is placed against the whole root area.
	 */
	private void layoutRegion(CaptionParagraph para, TextView tv, CaptionRegion region, float rootWidth, float rootHeight) {
		float paraBoundsLeft = 0;
		float paraBoundsTop = 0;
		float paraBoundsWidth = rootWidth;
		float paraBoundsHeight = rootHeight;

		Quantity2d paraOrigin = para.origin();
		Quantity2d paraExtent = para.extent();

		float accessibilityFontScale = accessibility().getFontScale();

		if (region != null) {
			LinearLayout regionLayout = regionViews.get(region.id);
			regionLayout.setVisibility(View.VISIBLE);
			// Background priority: the user's color first, then the region's own color, else
			// transparent.
			if( accessibility().hasBackgroundColor() ) {
				regionLayout.setBackgroundColor(accessibility().getBackgroundColor() );
			} else {
				if( region.hasLocalBackgroundColor() ) {
					regionLayout.setBackgroundColor( region.localBackgroundColor() );
				} else {
					regionLayout.setBackgroundColor( Color.TRANSPARENT	);
				}
			}

			float regLeft;
			float regTop;
			float regWidth;
			float regHeight;

			if (region.hasOrigin() && region.hasExtent()) {
				regLeft = region.origin().x(rootWidth);
				regTop = region.origin().y(rootHeight);
				regWidth =  region.extent().x(rootWidth);
				regHeight =  region.extent().y(rootHeight);
			} else {
				// Without explicit geometry, the region wraps the paragraph plus its padding. If
				// combinedHorizontal() is 0.2 and the paragraph is 400 px wide, the region becomes
				// 400 / 0.8 = 500 px, so its inner 80% equals the paragraph.
				if (region.padding().isPercentage()) {
					float horizontalInnerRegionFraction = 1f - region.padding().combinedHorizontal();
					regWidth = para.extent().x(rootWidth) / horizontalInnerRegionFraction;
					float verticalInnerRegionFraction = 1f - region.padding().combinedVertical();
					regHeight = para.extent().y(rootHeight) / verticalInnerRegionFraction;
				} else {
					regWidth = para.extent().x(rootWidth) + region.padding().combinedHorizontal(rootWidth);
					regHeight = para.extent().y(rootHeight) + region.padding().combinedVertical(rootHeight);
				}

				regLeft = para.origin().x(rootWidth) - region.padding().left(regWidth);
				regTop = para.origin().y(rootHeight) - region.padding().top(regHeight);

				// The paragraph then fills the region's inner box.
				paraOrigin = zeroPercent;
				paraExtent = hundredPercent;
			}

			// apply accessibility font scaling
			regLeft -= (regWidth*accessibilityFontScale - regWidth)/2;
			regTop -= (regHeight*accessibilityFontScale - regHeight)/2;
			// With the shifts above, this grows the region around its center: scale 1.2 on a 500
			// px width moves the left edge by (600 - 500) / 2 = 50 and makes the width 600.
			regWidth *= accessibilityFontScale;
			regHeight *= accessibilityFontScale;

			// Padding is resolved again against the scaled size to get the paragraph box, relative
			// to the region layout.
			paraBoundsLeft = region.padding().left(regWidth);
			paraBoundsTop = region.padding().top(regHeight);
			paraBoundsWidth = regWidth - region.padding().left(regWidth) - region.padding().right(regWidth);
			paraBoundsHeight = regHeight - region.padding().top(regHeight) - region.padding().bottom(regHeight);

			LayoutUtils.safeAddView(regionLayout, tv);
			regionLayout.layout((int)regLeft, (int)regTop, (int)(regLeft + regWidth), (int)(regTop + regHeight));
		} else {
			LayoutUtils.safeAddView(layoutContainer, tv);
		}

		tv.setVisibility(View.VISIBLE);

		float px = paraBoundsLeft + paraOrigin.x(paraBoundsWidth);
		float py = paraBoundsTop + paraOrigin.y(paraBoundsHeight);
		float pw = paraExtent	.x(paraBoundsWidth);
		float ph = paraExtent	.y(paraBoundsHeight);

		tv.layout((int) px, (int) py, (int) (px + pw), (int) (py + ph));
		// Font size is derived by FontHelper from cellHeight and the view's paint, then multiplied
		// by the user scale.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontHelper.getFontSize(cellHeight, tv.getPaint()) * accessibilityFontScale );

		tv.setSingleLine(para.isSingleLine());


		// An edge needs both a real edge type and a color: outline uses a small up-left shadow,
		// any other type a wider down-right one; otherwise the shadow is cleared, because views
		// are reused.
		if (accessibility().hasEdgeType() && accessibility().hasEdgeColor()) {
			if( accessibility().getEdgeType() ==  CaptioningManager.CaptionStyle.EDGE_TYPE_OUTLINE ) {
				tv.setShadowLayer(3, -1, -1, accessibility().getEdgeColor() );
			} else	 {
				tv.setShadowLayer(5, 4, 4, accessibility().getEdgeColor() );
			}
		} else {
			tv.setShadowLayer(0, 0, 0, 0);
		}
		if( accessibility().hasBackgroundColor() ) {
			tv.setBackgroundColor( accessibility().getBackgroundColor() );
		} else {
			tv.setBackgroundColor(para.backgroundColor());
		}

		// Each caption line becomes one span range with its style, weight, relative size and
		// colors; user colors replace the line's own.
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		for (CaptionLine line : para.lines) {
			int lineStart = ssb.length();
			ssb.append(line.text);
			int lineEnd = ssb.length();
			ssb.setSpan(new StyleSpan(line.fontStyle()), lineStart, lineEnd, 0);
			ssb.setSpan(new StyleSpan(line.fontWeight()), lineStart, lineEnd, 0);
			ssb.setSpan(new RelativeSizeSpan(line.fontSize().y()), lineStart, lineEnd, 0);
			if( accessibility().hasBackgroundColor() ) {
				ssb.setSpan(new BackgroundColorSpan(accessibility().getBackgroundColor()), lineStart, lineEnd, 0);
			} else if( line.hasLocalBackgroundColor() ) {
				ssb.setSpan(new BackgroundColorSpan(line.localBackgroundColor()), lineStart, lineEnd, 0);
			}
			if( accessibility().hasForegroundColor() ) {
				ssb.setSpan(new ForegroundColorSpan(accessibility().getForegroundColor()), lineStart, lineEnd, 0);
			} else {
				ssb.setSpan(new ForegroundColorSpan(line.color()), lineStart, lineEnd, 0);
			}
		}
		tv.setText(ssb, TextView.BufferType.SPANNABLE);
		tv.setLayoutParams(LayoutUtils.LinearLayout.getWrapContent());

		if( accessibility().hasTypeface() ) {
			tv.setTypeface( accessibility().getTypeface() );
		} else {
			tv.setTypeface(Typeface.MONOSPACE);
		}

		// stretch the text horizontally to fill the paragraph width
		tv.setTextScaleX(1f);
		// With the scale reset to 1, this gives the natural width; pw 300 and a measured width of
		// 200 give a scale of 300 / 200 * 0.95 = 1.425.
		tv.measure(0, 0);
		tv.setTextScaleX(pw / tv.getMeasuredWidth() * 0.95f);
	}


	/**
	 * Returns the view at index, creating one and adding it to the container when index equals the
	 * current count.
	 */
	@SuppressLint("InlinedApi")
	private TextView getTextView(int index) {
		if (index == textViews.size()) {
			TextView tv = new TextView(getContext());
			tv.setPadding(0, 0, 0, 0);
			tv.setTypeface(Typeface.MONOSPACE);
			tv.setIncludeFontPadding(false);

			textViews.add(tv);
			layoutContainer.addView(tv);
		}
		return textViews.get(index);
	}

	private List<CaptionParagraph> lines() {
		return captionData.lines;
	}
	
	public CaptionsAccessibility accessibility() {
		return captionHelper.getAccessibility();
	}
}
