/*
 * Grid of video extras built on the item-view hooks of EpixGridView. Each item view is inflated
 * from the video asset item layout and filled with the extra's web thumbnail and its title.
 * Tapping an item makes that extra the posture's active playable, commits the change and logs a
 * play-extra event.
 */
package com.norrivan.epix.parts.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrivan.epix.AppboyManager;
import com.norrivan.epix.EpixApp;
import com.norrivan.epix.R;
import com.norrivan.epix.model.VideoExtra;

public class VideoExtraGrid extends EpixGridView<VideoExtra> {
	public VideoExtraGrid(Context context) {
		super(context);
	}
	
	public VideoExtraGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public VideoExtraGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected View createItemView() {
		return inflate(getContext(), R.layout.detail_pane_video_asset_item, null);
	}

	@Override
	protected void populateItemView(View v, final VideoExtra item) {
        // set the thumbnail
        ImageView imageView = (ImageView)v.findViewById(R.id.assetGrid_thumb);
        EpixApp.instance().imageLoader().setImage(imageView, item.imageUrlWeb());
        // set label
        TextView label = (TextView)v.findViewById(R.id.assetGrid_label);
        label.setText(item.title);
        // set up listener
        v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Commit is chained onto set, so the playable change is applied before the event
				// is logged.
				EpixApp.instance().posture().activePlayable.set(item).commit();
				AppboyManager.instance().logPlayExtraEvent(item);
			}
		});
	}

	@Override
	protected void recycleItemView(View v) {
		
	}
}
