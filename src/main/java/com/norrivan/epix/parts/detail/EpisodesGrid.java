/*
 * Shows episodes as grid tiles with a 16:9 thumbnail, a title and a banner image. Tapping a tile
 * opens that episode by setting the detail page and the active media item in the app posture and
 * committing both.
 */
package com.norrivan.epix.parts.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrivan.epix.EpixApp;
import com.norrivan.epix.R;
import com.norrivan.epix.model.EpisodePointer;
import com.norrivan.epix.parts.menu.core.PagePointer;

public class EpisodesGrid extends EpixGridView<EpisodePointer> {

	public EpisodesGrid(Context context) {
		super(context);
	}
	
	public EpisodesGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public EpisodesGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected View createItemView() {
		return inflate(getContext(), R.layout.detail_pane_video_asset_item, null);
	}
	
	@Override
	protected void populateItemView(View v, final EpisodePointer item) {
		// thumbnail image
		ImageView imageView = (ImageView) v.findViewById(R.id.assetGrid_thumb);
		EpixApp.instance().imageLoader().setImage(imageView, item.storyArt16x9);
        
		// text label
		TextView title = (TextView) v.findViewById(R.id.assetGrid_label);
		title.setText(item.title);
		
		// image-only banner, eg: 'NEW'
		ImageView bannerImageView = (ImageView) v.findViewById(R.id.assetGrid_banner);
		EpixApp.instance().imageLoader().setImage(bannerImageView, item.banner);

	    // set clicks last so that view recycling isn't interfered by them
        v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EpixApp app = EpixApp.instance();
				// Skips the update when the tapped episode is already the active item; isClear is
				// checked first so get() only runs on a set value.
				if(
					app.posture().activeMediaItem.isClear() ||
					!app.posture().activeMediaItem.get().equals(item)
				) {
					// Both values are set before a single commit, so they are committed together.
					app.posture().activePage.set(new PagePointer(PagePointer.PageType.DETAIL));
					app.posture().activeMediaItem.set(item);
					app.posture().commit();
				}
			}
		});
	}

	@Override
	protected void recycleItemView(View v) {
	}
}
