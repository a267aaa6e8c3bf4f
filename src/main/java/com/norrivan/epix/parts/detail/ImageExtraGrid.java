/*
 * Shows image extras as a grid of bare image views. Each picture loads with grey-fill options, and
 * a tap sets the active still in the app posture and commits it. A recycled view is pinned to its
 * last size while its image is cleared. The pin is released once the next image has loaded, so the
 * view keeps its footprint in between.
 */
package com.norrivan.epix.parts.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.norrivan.epix.EpixApp;
import com.norrivan.epix.R;
import com.norrivan.epix.model.ImageExtra;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageExtraGrid extends EpixGridView<ImageExtra> {

	public ImageExtraGrid(Context context) {
		super(context);
	}
	
	public ImageExtraGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ImageExtraGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected View createItemView() {
		return inflate(getContext(), R.layout.detail_pane_image_asset_item, null);
	}
	
	@Override
	protected void populateItemView(View v, final ImageExtra item) {
		// The cast relies on the inflated item layout being an ImageView itself.
		EpixApp.instance().imageLoader().setImage((ImageView) v, item.imageUrlWeb(), EpixApp.instance().imageLoader().greyFillDisplayOptions, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String uri, View view) {
			}

			@Override
			public void onLoadingFailed(String uri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
				// must clear the previous view min-size so it doesn't interfere with the recycling
				view.setMinimumWidth(0);
				view.setMinimumHeight(0);
			}

			@Override
			public void onLoadingCancelled(String uri, View view) {
			}
			
		});
		
	    v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EpixApp.instance().posture().activeStill.set(item).commit();
			}
	    });
	}

	@Override
	protected void recycleItemView(View v) {
		// keep the view's current size while its image is cleared
		v.setMinimumWidth(v.getWidth());
		v.setMinimumHeight(v.getHeight());
		
		// Runs after the size is pinned, so the emptied view keeps its footprint until the next
		// load completes.
		EpixApp.instance().imageLoader().cleanImageView((ImageView) v);
	}
}
