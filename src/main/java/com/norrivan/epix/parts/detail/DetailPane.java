/*
 * Shows the details of the posture's active media item and lets the user switch between synopsis,
 * videos, stills and cast tabs. The fragment registers postureWatcher in onResume, and a change of
 * active item there starts a query. The query runs onQueryStart, then doQuery, which resets tab
 * validity and fetches the detail, then onQuerySuccess and updateViews, which fill the views, mark
 * each tab valid or not, and rebuild the pager. Tab changes made by clicking a label or swiping
 * the pager are committed to posture.activeDetailPaneAssetTab. postureWatcher then reads them back
 * to check the labels and move the pager, so both inputs follow the same path. The AssetTab
 * validity flags and userChoice are static, so every instance of this pane shares them.
 */
package com.norrivan.epix.parts.detail;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norrivan.epix.EpixApp;
import com.norrivan.epix.R;
import com.norrivan.epix.core.posture.Posture;
import com.norrivan.epix.core.posture.PostureWatcher;
import com.norrivan.epix.core.ui.EpixFragment;
import com.norrivan.epix.core.ui.QueryFragment;
import com.norrivan.epix.model.EpisodePointer;
import com.norrivan.epix.model.ImageExtra;
import com.norrivan.epix.model.MediaItemPointer;
import com.norrivan.epix.model.MediaPointer;
import com.norrivan.epix.model.Movie;
import com.norrivan.epix.model.Person;
import com.norrivan.epix.model.RottenTomatoesReview;
import com.norrivan.epix.model.VideoExtra;
import com.norrivan.epix.model.exceptions.generic.NoResultException;
import com.norrivan.epix.support.LayoutUtils;
import com.norrivan.epix.support.RottenTomatoesView;
import com.norrivan.epix.support.StringUtils;
import com.norrivan.epix.support.Tracer;
import com.norrivan.epix.support.ViewUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The views are bound in onCreateView, and the posture callbacks dereference them, so onCreateView
 * must run before onResume registers the watcher.
 */
public class DetailPane extends QueryFragment<MediaPointer> {
	private RelativeLayout rootView;
	private RelativeLayout queryRow;
	private View contentArea;
	private View nutshell;
	private View posterRow;
	private ImageView poster;
	private ImageView playoverlay;
	private ImageView downloadOverlay;
	private ViewPager assetsViewPager;
	private TextView genresTextView;
	private ImageView banner;
	private VideoExtraGrid videosGrid;
	private ImageExtraGrid stillsGrid;
	private CastGrid castGrid;
	private TextView synopsis;
	private View synopsisView;
	private TextView releaseYearView;
	private TextView mpaaRatingView;
	private TextView titleView;
	private RottenTomatoesView rottenTomatoesView;
	private View rottenTomatoesVrule;
	private TextView durationText;
	private View durationVrule;
	
	private ToggleButton synopsisTabLabel;
	private ToggleButton videosTabLabel;
	private ToggleButton stillsTabLabel;
	private ToggleButton castTabLabel;

	/**
	 * Stays true until a poster load completes; it then holds whether a non-empty URI produced a
	 * bitmap. postureWatcher reads it when it sets the play overlay's visibility.
	 */
	private boolean showPlayOverlay = true;

	/**
	 * Looked up from app on each call rather than cached in a field.
	 */
	private SliderModel slider() { return app.detailPaneSlider(); }

	@Override
	public void onResume() {
		super.onResume();
		Tracer.v("onResume()", Tracer.TT.DETAIL_PANE);
		watchLayout(nutshell, new EpixFragment.LayoutWatcher() {
			@Override
			public boolean onLayout() {
				// The minimized height is set only when nothing is playing or the screen is
				// landscape; otherwise the slider keeps its previous minimized height.
				if (app.posture().activePlayable.isClear() || LayoutUtils.isLandscape(context)) {
					// The height is measured down to the poster row plus a peek margin. For
					// example, if posterRow's top is 240px within rootView and the peek dimension
					// is 48px, the minimized height is 288px.
					int minimizedHeight = ViewUtils.getTopInRoot(rootView, posterRow) + getResources().getDimensionPixelSize(R.dimen.detailPane_minimizedPeek);
					slider().setHeight(SliderModel.SlideState.MINIMIZED, minimizedHeight);
				}
				return true;
			}
		});
		// The query is started from here rather than on resume (queryOnResume returns false).
		// doRequery runs when this callback sees a changed, non-clear active item.
		app.posture().watch(postureWatcher, true);
	}
	
	@Override
	public void onPause() {
		Tracer.v("onPause()", Tracer.TT.DETAIL_PANE);
		// Unwatched before super.onPause so no posture callback touches the views after the pause.
		app.posture().unwatch(postureWatcher);
		super.onPause();
	}
	
	PostureWatcher postureWatcher = new PostureWatcher() {
		@Override
		public void invoke(Posture posture) {
			// A clear active item skips the query, so the pane keeps whatever it last showed.
			if (initInvoke || posture.activeMediaItem.isDirty()) {
				if(!posture.activeMediaItem.isClear()) {
					Tracer.d("postureWatcher prompted populate", Tracer.TT.DETAIL_PANE);
					doRequery();
				}
			}
			// The labels are checked from posture rather than directly in the click handler, so a
			// tab set by a click, a swipe or updateAssetTabs all update the labels the same way.
			if (posture.activeDetailPaneAssetTab.wasTouched()) {
				final AssetTab tab = posture.activeDetailPaneAssetTab.get();
				if(synopsisTabLabel != null)
					synopsisTabLabel.setChecked(tab == AssetTab.SYNOPSIS);
				videosTabLabel.setChecked(tab == AssetTab.VIDEOS);
				stillsTabLabel.setChecked(tab == AssetTab.STILLS);
				castTabLabel.setChecked(tab == AssetTab.CAST);
				// Posted so the page change runs after the current message, by which time
				// updateAssetTabs may have installed a new adapter. A tab missing from that
				// adapter gives index -1 and is skipped.
				assetsViewPager.post(new Runnable() {
					@Override
					public void run() {
						if (assetsViewPager.getAdapter() != null) {
							int pageIndex = ((AssetTabsPagerAdapter)assetsViewPager.getAdapter()).getTabIndex(tab);
							Tracer.v("setCurrentItem(): " + tab + " --> pageIndex=" + pageIndex + ", curIndex=" + assetsViewPager.getCurrentItem(), Tracer.TT.DETAIL_PANE);
							if(pageIndex >= 0 && assetsViewPager.getCurrentItem() != pageIndex) {
								// Smooth scrolling is used only when the change came from a click
								// or swipe; programmatic selections jump. The flag is cleared
								// afterwards, even when no adapter is set.
								assetsViewPager.setCurrentItem(pageIndex, fromUserAction);
							}
						}
           				fromUserAction = false;
					}
				});
				
			}
			// The play overlay is shown only if the poster loaded, and while something is playing
			// it is also hidden when the playable's video type is the movie type.
			if(posture.activePlayable.isClear()) {
				playoverlay.setVisibility(showPlayOverlay ? View.VISIBLE : View.INVISIBLE);
			} else {
				if(!posture.activePlayable.get().getVideoType().equals(Movie.VIDEO_TYPE) && showPlayOverlay)
					playoverlay.setVisibility(View.VISIBLE);
				else
					playoverlay.setVisibility(View.INVISIBLE);
			}
			// The download badge is refreshed only when the downloads notification is dirty;
			// updateViews refreshes it on each new movie.
			if(posture.notifyDownloadsChange.isDirty())
				updateDownloadOverlay();
		}
	};
	
	/**
	 * Set by a user click or swipe just before committing the tab, and consumed by the runnable
	 * posted from postureWatcher.
	 */
	private boolean fromUserAction = false;
	private View.OnClickListener onAssetTabLabelClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			((ToggleButton)v).setChecked(true);
            
            // The label was just forced checked above because a ToggleButton flips its state on
            // click, so clicking the active tab would otherwise uncheck it. The tab is chosen by
            // comparing identity with the four label fields.
            AssetTab tab = null;
            if (v == synopsisTabLabel)
                tab = AssetTab.SYNOPSIS;
            else if (v == videosTabLabel)
                tab = AssetTab.VIDEOS;
            else if (v == stillsTabLabel)
                tab = AssetTab.STILLS;
            else if (v == castTabLabel)
                tab = AssetTab.CAST;
            // The click is also recorded as the global user choice, which is shared by all panes
            // because it is static.
            AssetTab.userChoice = tab;

            Tracer.v("onAssetTabLabelClick: " + tab, Tracer.TT.POSTURE);
            fromUserAction = true;
            app.posture().activeDetailPaneAssetTab.set(tab).commit();
		}
	};
	
	private ViewPager.OnPageChangeListener onAssetPageChange = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {
			// The page index is remembered when a drag begins, so onPageSelected can tell a user
			// swipe from a programmatic setCurrentItem.
			final int curItem = assetsViewPager.getCurrentItem();
            if (state == ViewPager.SCROLL_STATE_DRAGGING)
            	dragIndex = curItem;
		}
		private int dragIndex = -1;
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		@Override
		public void onPageSelected(int pageIndex) {
           	// A selection counts as a user swipe only if a drag started and landed on another
           	// page. Programmatic changes from postureWatcher or updateAssetTabs leave dragIndex at
           	// -1, so they are not committed back to posture in a loop.
           	if(dragIndex != -1 && dragIndex != pageIndex && assetsViewPager.getAdapter() != null) {
	           	dragIndex = -1;
	            AssetTab tab = ((AssetTabsPagerAdapter) assetsViewPager.getAdapter()).getTabAt(pageIndex);
	            Tracer.v("onPageSelected(): index=" + pageIndex + " --> " + tab, Tracer.TT.DETAIL_PANE);
	            AssetTab.userChoice = tab;
            	fromUserAction = true;
	            app.posture().activeDetailPaneAssetTab.set(tab).commit();
           	}
		}
	};

	/**
	 * The tab label click listener is attached to each label. The optional synopsis label and view
	 * are null-checked because only some layouts contain them.
	 */
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Tracer.v("onCreateView()", Tracer.TT.DETAIL_PANE);
		rootView = (RelativeLayout)inflater.inflate(getLayout(), container, false);

		queryRow = (RelativeLayout)rootView.findViewById(R.id.detailPane_queryRow);
		contentArea = rootView.findViewById(R.id.detailPane_contentArea);
		nutshell = rootView.findViewById(R.id.detailPane_nutshell);

		titleView = (TextView)rootView.findViewById(R.id.detailPane_nutshell_title);
		releaseYearView = (TextView)rootView.findViewById(R.id.detailPane_releaseYear);
		mpaaRatingView = (TextView)rootView.findViewById(R.id.movie_detail_parental_rating);
		durationText = (TextView)rootView.findViewById(R.id.detailPane_duration);
		durationVrule = rootView.findViewById(R.id.detailPane_durationVrule);
		rottenTomatoesView = (RottenTomatoesView)rootView.findViewById(R.id.detailPane_rottenTomatoes);
		rottenTomatoesVrule = rootView.findViewById(R.id.detailPane_tomatoVrule);
		genresTextView = (TextView)rootView.findViewById(R.id.detailPane_genres);

		posterRow = rootView.findViewById(R.id.detailPane_posterRow);
		playoverlay = (ImageView)rootView.findViewById(R.id.detailPane_playoverlay);
		downloadOverlay = (ImageView)rootView.findViewById(R.id.detailPane_downloadOverlay);

		View synopsisTab = rootView.findViewById(R.id.detailPane_assetTabLabel_synopsis);
		if (synopsisTab != null) {
			synopsisTabLabel = (ToggleButton)synopsisTab;
			synopsisTabLabel.setOnClickListener(onAssetTabLabelClick);
		}
		videosTabLabel = (ToggleButton)rootView.findViewById(R.id.detailPane_assetTabLabel_videos);
		videosTabLabel.setOnClickListener(onAssetTabLabelClick);
		stillsTabLabel = (ToggleButton)rootView.findViewById(R.id.detailPane_assetTabLabel_stills);
		stillsTabLabel.setOnClickListener(onAssetTabLabelClick);
		castTabLabel = (ToggleButton)rootView.findViewById(R.id.detailPane_assetTabLabel_cast);
		castTabLabel.setOnClickListener(onAssetTabLabelClick);

		synopsis = (TextView)rootView.findViewById(R.id.detailPane_synopsis);
		synopsisView = rootView.findViewById(R.id.detailPane_synopsisView);
		videosGrid = (VideoExtraGrid)rootView.findViewById(R.id.detailPane_videosGrid);
		stillsGrid = (ImageExtraGrid)rootView.findViewById(R.id.detailPane_stillsGrid);
		castGrid = (CastGrid)rootView.findViewById(R.id.detailPane_castGrid);
		// The grids are detached from the inflated layout because a view can have only one parent.
		// The pager adapter re-adds them as pages.
		if (synopsisView != null) LayoutUtils.removeFromParent(synopsisView);
		LayoutUtils.removeFromParent(videosGrid);
		LayoutUtils.removeFromParent(stillsGrid);
		LayoutUtils.removeFromParent(castGrid);
		synopsis.setMovementMethod(new ScrollingMovementMethod());
		
		poster = (ImageView)rootView.findViewById(R.id.detailPane_poster);
		poster.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				app.playActiveMedia();
			}
		});
		banner = (ImageView)rootView.findViewById(R.id.detailPane_banner);
		
		assetsViewPager = (ViewPager)rootView.findViewById(R.id.detailPane_assetTabContentPager);
		assetsViewPager.addOnPageChangeListener(onAssetPageChange);
		// Starts with no pages; updateAssetTabs installs an adapter once the detail arrives.
		assetsViewPager.setAdapter(null);

		return rootView;
	}

	/**
	 * Phones in landscape use detail_pane; every other device or orientation uses
	 * detail_pane_episode.
	 */
	@LayoutRes protected int getLayout() {
		if(EpixApp.instance().device.isPhone() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return R.layout.detail_pane;
		} else {
			return R.layout.detail_pane_episode;
		}
	}

	/**
	 * Follows the same phone-landscape rule as getLayout: 2x3 story art there, 16x9 story art
	 * otherwise.
	 */
	protected String getPosterUrl(MediaItemPointer mediaItem)
	{
		if(EpixApp.instance().device.isPhone() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return mediaItem.storyArt2x3;
		} else {
			return mediaItem.storyArt16x9;
		}
	}

	@Override protected boolean queryOnResume() {
		return false;
	}

	@Override protected RelativeLayout getSpinnerParent() { return queryRow; }
	@Override protected RelativeLayout getErrorTextParent() { return queryRow; }

	/**
	 * INVISIBLE rather than GONE keeps the hidden spinner's space in queryRow, so the row does not
	 * resize when the spinner appears.
	 */
	@Override protected int hiddenSpinnerVisibility() {
		return View.INVISIBLE;
	}

	@Override protected void onQueryStart() {
		contentArea.setVisibility(View.INVISIBLE);
		app.imageLoader().cleanImageView(poster);
		app.imageLoader().cleanImageView(banner);
		assetsViewPager.setAdapter(null);
		clearErrorText();
	}

	/**
	 * All tabs are marked invalid before the fetch; updateViews turns back on only those that have
	 * content. Episode pointers go to the episode lookup, and all other items go to the movie
	 * lookup.
	 */
	@Override protected Movie doQuery() throws Exception {
		Tracer.d("doQuery(): " + app.posture().activeMediaItem.get(), Tracer.TT.DETAIL_PANE);

		AssetTab.resetValidTabs();
		return (app.posture().activeMediaItem.get() instanceof EpisodePointer) ? stash().getEpisodeDetail((EpisodePointer)app.posture().activeMediaItem.get())
				: stash().getMovieDetail(app.posture().activeMediaItem.get());
	}

	@Override
	protected void onQuerySuccess(MediaPointer mediaPointer) {
		// Results that arrive after the fragment is being removed or is detached are dropped.
		if (!(isRemoving() || isDetached())) {
			if (mediaPointer instanceof Movie) {
				updateViews((Movie) mediaPointer);
			} else {
				Tracer.e("onQuerySuccess(MediaPointer) mediaPointer is not a " + Movie.class.getSimpleName() + ", details failed to load.", Tracer.TT.DETAIL_PANE);
			}
		}
	}

	/**
	 * The full movie is committed to posture first, then each view is filled and each tab's
	 * validity is set from the movie's content.
	 */
	protected void updateViews(Movie movie) {
		app.posture().activeFullMovie.set(movie).commit();
		contentArea.setVisibility(View.VISIBLE);
		titleView.setText(movie.title);
		releaseYearView.setText(String.valueOf(movie.releaseyear));
		mpaaRatingView.setText(movie.mpaaRating);
		durationText.setText(String.format(getString(R.string.detailPane_duration_minutes), movie.minutes()));
		// The duration text and its divider take layout space only for a positive running time, so
		// 0 minutes hides both.
		ViewUtils.includeInLayout(durationText, movie.minutes() > 0);
		ViewUtils.includeInLayout(durationVrule, movie.minutes() > 0);
		genresTextView.setText(StringUtils.join(movie.getGenres(), " "));
		synopsis.setText(movie.synopsis);
		// The synopsis tab becomes valid again only in layouts that have its label; otherwise it
		// stays invalid from the reset in doQuery.
		if(synopsisTabLabel != null)
			AssetTab.SYNOPSIS.valid = true;
		updateTomatoesRating(movie.rottenTomatoesReview);

		app.imageLoader().setImage(poster, getPosterUrl(movie), new ImageLoadingListener() {
			@Override public void onLoadingStarted(String imageUri, View view) { }
			@Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) { }
			@Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// An empty URI or a null bitmap means there is no poster to overlay.
				showPlayOverlay = !imageUri.isEmpty() && loadedImage != null;
				playoverlay.requestLayout();
			}
			@Override public void onLoadingCancelled(String imageUri, View view) { }
		});
		app.imageLoader().setImage(banner, movie.banner);

		List<VideoExtra> videos = movie.extras.getAllVideos();
		videosGrid.setItems(videos);
		// Each asset tab is valid only when its list is non-empty; an empty list hides its label
		// and leaves it out of the pager.
		AssetTab.VIDEOS.valid = videos.size() > 0;

		updateDownloadOverlay();

		List<ImageExtra> stills = movie.extras.getImages("wallpapers", "stills");
		stillsGrid.setItems(stills);
		AssetTab.STILLS.valid = stills.size() > 0;

		List<Person> cast = movie.personnel;
		castGrid.setItems(cast);
		AssetTab.CAST.valid = cast.size() > 0;

		updateAssetTabs();
	}

	/**
	 * The pager's pages are exactly the valid tabs in enum order. The posture's current tab is
	 * replaced with a valid one, which is then selected and committed.
	 */
	private void updateAssetTabs() {
		if(synopsisTabLabel != null)
			synopsisTabLabel.setVisibility(AssetTab.SYNOPSIS.valid ? View.VISIBLE : View.GONE);
		videosTabLabel.setVisibility(AssetTab.VIDEOS.valid ? View.VISIBLE : View.GONE);
		stillsTabLabel.setVisibility(AssetTab.STILLS.valid ? View.VISIBLE : View.GONE);
		castTabLabel.setVisibility(AssetTab.CAST.valid ? View.VISIBLE : View.GONE);

		List<AssetTab> validTabs = AssetTab.validTabs();
		AssetTab tab = app.posture().activeDetailPaneAssetTab.get();
		// For example, if the valid tabs are VIDEOS and CAST and the posture holds STILLS,
		// validFrom returns VIDEOS. If no tab is valid it returns null.
		tab = AssetTab.validFrom(tab);
		Tracer.v("onSuccess(): validTab=" + tab, Tracer.TT.DETAIL_PANE);
		assetsViewPager.setAdapter(new AssetTabsPagerAdapter(validTabs));
		// When tab is null because no tab is valid, indexOf yields -1.
		assetsViewPager.setCurrentItem(validTabs.indexOf(tab));
		// Committing here sends the corrected tab through postureWatcher, which checks the
		// matching label.
		app.posture().activeDetailPaneAssetTab.set(tab, true).commit();
	}

	/**
	 * A null review hides both the tomato view and its divider; a non-null one is shown and both
	 * take layout space.
	 */
	private void updateTomatoesRating(RottenTomatoesReview review) {
		final boolean shouldShowTomatoReview = review != null;

		if (shouldShowTomatoReview)
			rottenTomatoesView.setReview(review);
		ViewUtils.includeInLayout(rottenTomatoesView, shouldShowTomatoReview);
		ViewUtils.includeInLayout(rottenTomatoesVrule, shouldShowTomatoReview);
	}

	/**
	 * The error text is always set. The returned flag is true only for a NoResultException, and
	 * any other failure returns false.
	 */
	@Override protected boolean onQueryFail(Exception queryException) {
		setErrorText(getResources().getString(R.string.detailPane_detailsUnavailable));
		return queryException instanceof NoResultException;
	}

	private void updateDownloadOverlay() {
		MediaItemPointer mediaItemPointer = app.posture().activeMediaItem.get();
		// The badge needs both the feature flag from the stash and an in-progress or finished
		// download of the active item; otherwise it is removed from layout with GONE.
		boolean showOverlay = app.stash().enableOvx() && app.stash().getDownloadCollection().isDownloadingOrDownloaded(mediaItemPointer);
		if (showOverlay)
			downloadOverlay.setVisibility(View.VISIBLE);
		else
			downloadOverlay.setVisibility(View.GONE);
	}

	/**
	 * Pages are the pane's existing grid and synopsis views rather than new ones, so each page
	 * object is the view itself.
	 */
	private class AssetTabsPagerAdapter extends PagerAdapter {
		private List<AssetTab> tabs;
		public AssetTabsPagerAdapter(List<AssetTab> tabs) {
			this.tabs = tabs;
		}
		@Override
		public boolean isViewFromObject(View v, Object obj) {
			return v == obj;
		}
		@Override
		public int getCount() {
			return tabs.size();
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removing the view on destroy is what lets instantiateItem add the same view again
			// later.
			container.removeView((View)object);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = null;
			AssetTab tab = tabs.get(position);
			switch(tab) {
				case VIDEOS:
					v = videosGrid;
					break;
				case STILLS:
					v = stillsGrid;
					break;
				case CAST:
					v = castGrid;
					break;
				case SYNOPSIS:
					v = synopsisView;
					break;
			}
			container.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return v;
		}
		public int getTabIndex(AssetTab tab) {
			return tabs.indexOf(tab);
		}
		public AssetTab getTabAt(int index) {
			return tabs.get(index);
		}
	}

	/**
	 * The validity flags live on the enum constants, so they are global. doQuery clears them and
	 * updateViews sets them again for each detail load.
	 */
	public static enum AssetTab {
        SYNOPSIS,
		VIDEOS,
		STILLS,
		CAST;

        /**
         * Written on each user click or swipe; it is static, so it outlives any single pane.
         */
        public static AssetTab userChoice = null;

		public boolean valid = true; // default to true
		/**
		 * Builds a new list in enum declaration order. For example, with STILLS invalid it returns
		 * SYNOPSIS, VIDEOS and CAST.
		 */
		public static List<AssetTab> validTabs() {
			List<AssetTab> validTabs = new ArrayList<AssetTab>();
			for (AssetTab tab : AssetTab.values()) {
				if (tab.valid)
					validTabs.add(tab);
			}
			return validTabs;
		}
		/**
		 * Called at the start of each query, so a previous movie's content cannot leave a tab
		 * valid.
		 */
		public static void resetValidTabs() {
			for (AssetTab tab : AssetTab.values()) {
				tab.valid = false;
			}
		}
        public AssetTab nextValid() {
            // Returns the next valid tab or null if none found.
            List<AssetTab> tabs = validTabs();
            if (tabs.size() == 0)
                return null;
            // If this tab is not valid, indexOf gives -1 and the scan starts at index 0. If it is
            // the last valid tab, the scan wraps to 0.
            int myi = tabs.indexOf(this);
            int i = myi + 1;
            // Every entry of validTabs is valid, so the first step returns. For example, with
            // valid tabs VIDEOS and CAST, VIDEOS gives CAST, CAST wraps to VIDEOS, and a lone
            // valid tab returns itself.
            while (i != myi) {
                if (i == tabs.size())
                    i = 0;
                AssetTab tab = tabs.get(i);
                if (tab.valid)
                    return tab;
                i++;
            }
            return null;
        }
		public static AssetTab validFrom(AssetTab tab) {
			// Returns null if no tab is valid, the first valid tab if none is given,
			// the given tab if it is valid, else the next valid one.
			List<AssetTab> tabs = AssetTab.validTabs();
			if (tabs.size() == 0)
				return null;

			if (tab == null)
				return tabs.get(0);
			// validFrom calls nextValid only for a tab that is not valid. Such a tab is absent
			// from the list, so the result is the first valid tab in enum order.
			return tab.valid ? tab : tab.nextValid();
		}
	}
}
