/*
 * Draws a display-only rating as a row of square stars from two bitmaps. Every star outline is
 * drawn first. The filled star is then drawn over all positions under a clip whose width is the
 * rating's share of the full width. Measuring sizes the bar so each star is as wide as the bar is
 * high.
 */
package com.norrivan.epix.parts.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.norrivan.epix.R;

/**
 * Swaps out default android rating bar assets for our own.
 */
public class EpixRatingBar extends RatingBar {
	
	private Bitmap starOutline;
	private Bitmap starFill;
	private Rect outlineSrc;
	private Rect fillSrc;
	private Paint p;

	public EpixRatingBar(Context context) {
		super(context);
		
		init();
	}
	
	public EpixRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}
	
	public EpixRatingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init();
	}
	
	private void init() {
		setIsIndicator(true);
		
		// Decoded once per view; the source rects below cover each whole bitmap, so it scales into
		// each star's slot.
		starOutline = BitmapFactory.decodeResource(getResources(), R.drawable.star_outline_icon);
		starFill = BitmapFactory.decodeResource(getResources(), R.drawable.star_icon);
		
		outlineSrc = new Rect(0, 0, starOutline.getWidth(), starOutline.getHeight());
		fillSrc = new Rect(0, 0, starFill.getWidth(), starFill.getHeight());
		
		p = new Paint();
		p.setDither(true);
		p.setAntiAlias(true);
	}
	
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		float w = this.getMeasuredWidth();
		float h = this.getMeasuredHeight();
		float starWidth = (w / getNumStars());
		float starHeight = h;
		
		for(int i = 0; i < getNumStars(); ++i) {
			float x = i * starWidth;
			final RectF dst = new RectF(x, 0, x + starWidth, starHeight);
			canvas.drawBitmap(starOutline, outlineSrc, dst, p);
		}
		
		// The clip limits only the fill pass below. With 5 stars, width 250 and rating 3.5 it ends
		// at 175, giving three full stars and half of the fourth.
		canvas.clipRect(0, 0, ((getRating() / getNumStars()) * w), h);
		
		for(int i = 0; i < getNumStars(); ++i) {
			float x = i * starWidth;
			final RectF dst = new RectF(x, 0, x + starWidth, starHeight);
			canvas.drawBitmap(starFill, fillSrc, dst, p);
		}
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// TODO: check width measure spec too
		
		if(this.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT) {
			// yeah, squares. we're going to make them squares
			int height = MeasureSpec.getSize(heightMeasureSpec);
			// For a 40-pixel height and 5 stars this measures 200 by 40, whatever the width spec
			// says.
			setMeasuredDimension(height * getNumStars(), height);
		} else {
			setMeasuredDimension(getLayoutParams().height * getNumStars(), getLayoutParams().height);
		}
	}
	
}
