/*
 * Loads a featured trailers collection, shows it in a portrait grid and a landscape grid that
 * share one adapter, and plays the posture's active extra in an embedded native player. Queries go
 * through the QueryFragment hooks: onQueryStart clears the grids, and both success and failure end
 * in populatePage, which picks the first trailer as the active extra when none is set. A posture
 * watcher, registered in onResume and removed in onPause, starts playback whenever the active
 * extra changes. Player events for fullscreen and playback end set the postFullscreen and
 * postScrollDown flags, which orientLayout reads. onCreateView must run before onResume and
 * onPause, since they use the grids and player it assigns.
 */
package com.norrivan.epix.parts.trailers;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.norrivan.epix.AppboyManager;
import com.norrivan.epix.EpixTagManager;
import com.norrivan.epix.R;
import com.norrivan.epix.core.loading.EpixLoaderManager;
import com.norrivan.epix.core.posture.Posture;
import com.norrivan.epix.core.posture.PostureWatcher;
import com.norrivan.epix.core.ui.EpixTextView;
import com.norrivan.epix.core.ui.QueryFragment;
import com.norrivan.epix.model.FeaturedTrailersCollection;
import com.norrivan.epix.model.MediaItemPointer;
import com.norrivan.epix.model.MediaPointer;
import com.norrivan.epix.model.Movie;
import com.norrivan.epix.model.VideoExtra;
import com.norrivan.epix.parts.detail.DetailPane;
import com.norrivan.epix.parts.media.core.TrailersTemplate;
import com.norrivan.epix.parts.menu.core.PagePointer;
import com.norrivan.epix.parts.player.epixPlayer.EpixPlayerDrawer;
import com.norrivan.epix.parts.player.epixPlayer.IPlayerListener;
import com.norrivan.epix.parts.player.epixPlayer.players.NativePlayer;
import com.norrivan.epix.support.AspectRatioImageView;
import com.norrivan.epix.support.EpixAdapter;
import com.norrivan.epix.support.LayoutUtils;
import com.norrivan.epix.support.LockableScrollView;
import com.norrivan.epix.support.ReportingRelativeLayout;
import com.norrivan.epix.support.Tracer;

import java.util.List;

public class TrailersPage extends QueryFragment<FeaturedTrailersCollection> {


	/**
	 * Set by onQuerySuccess and cleared by onQueryStart; null or empty makes populatePage show the
	 * empty message, and the adapter reads its mps map for every cell.
	 */
	private FeaturedTrailersCollection trailersCollection;
	/**
	 * Both grids get the same adapter and orientLayout shows only the one for the current
	 * orientation; a null adapter on either makes onResume requery.
	 */
	private GridView portGridView, landGridView;
	private EpixTextView trailerTitle;
	private AspectRatioImageView watchMovieBtn, relatedExtraBtn;
	private LockableScrollView playerScrollView;
	/**
	 * One-shot flag set when playback finishes; orientLayout consumes and resets it by scheduling
	 * a scroll down to the extras.
	 */
	private boolean postScrollDown = false;

	private RelativeLayout root;
	/**
	 * Created by playerContainer, which also sizes its video view; destroyed in onDestroy.
	 */
	private NativePlayer player;
	private TrailersPlayerContainer playerContainer;

	private boolean wasPaused = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		EpixTagManager.instance().pushData("ScreenName", "Trailers and Extras");
	}

	@Override
	public void onDestroy() {
		// player is only assigned in onCreateView, so it may still be null when the fragment is
		// destroyed without a view.
		if (player != null)
			player.destroy();
		// Undo what onFullscreen may have done (fullscreen and forced landscape) so other pages
		// start in normal orientation.
		app.setFullscreen(false);
		LayoutUtils.useSensorOrientation(context);
		super.onDestroy();
	}

	@Override
	protected boolean queryOnResume() {
		// Requerying is decided in onResume instead, based on whether the grids already have
		// adapters.
		return false;
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// only trigger a full page update (requery) if we don't
		// already have adapters on either gridView (port or land).
		// we'll give the posture its update callback regardless.
		if (portGridView.getAdapter() == null || landGridView.getAdapter() == null)
			doRequery();

		// A state saved in onPause is reloaded rather than restarting the video, and the watcher
		// is registered with false; without a saved state it is registered with true.
		if (player.hasPlayState()) {
			player.loadPlayState();
			app.posture().watch(postureWatcher, false);
		} else
			app.posture().watch(postureWatcher, true);
	}
	
	
	@Override
	public void onPause() {
		// The state is saved before pausing so the next onResume can restore it; unwatching stops
		// posture changes from starting playback while paused.
		player.savePlayState();
		if (player.isPlaying())
			player.pause();

		app.posture().unwatch(postureWatcher);
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

	    root = (RelativeLayout)inflater.inflate(R.layout.trailers_page, container, false);
		
		portGridView = (GridView)root.findViewById(R.id.trailersPage_GridView_port);
		landGridView = (GridView)root.findViewById(R.id.trailersPage_GridView_land);
		trailerTitle = (EpixTextView)root.findViewById(R.id.trailersPage_trailerTitle);
		watchMovieBtn = (AspectRatioImageView)root.findViewById(R.id.trailersPage_watchMovieNow);
		relatedExtraBtn = (AspectRatioImageView)root.findViewById(R.id.trailersPage_seeRelatedExtras);
		playerContainer = (TrailersPlayerContainer)root.findViewById(R.id.surface_container);
	    // Makes the container the layout responder of root, so root's size reports reach the
	    // container's checkLayoutParams; the inflated root must be a ReportingRelativeLayout for
	    // this cast.
	    playerContainer.setRoot((ReportingRelativeLayout)root);

	    player = playerContainer.getPlayer();
	    // Fullscreen is allowed only when onFullscreen has set postFullscreen, the trailers page
	    // is the active page, and the base drawer also allows it.
	    player.initViews(new EpixPlayerDrawer(playerContainer) {
	    	public boolean allowedToFullscreen() {
	    		// only go fullscreen while the trailers page is the active page
	    		return postFullscreen && 
	    			   app.posture().hasActivePageOfType(PagePointer.PageType.TRAILERS_AND_EXTRAS) &&
	    			   super.allowedToFullscreen();
	    	}
	    });
	    
	    player.setEventListener(playerListener);
	    
	    playerScrollView = (LockableScrollView)root.findViewById(R.id.trailersPage_playerScrollView);
	    
		// getResources needs the fragment to be attached, hence the isAdded guard.
		if (isAdded()) {
			portGridView.setNumColumns(getResources().getInteger(R.integer.num_trailer_cols_port));
			landGridView.setNumColumns(getResources().getInteger(R.integer.num_trailer_cols_land));
		}

		// Two chained async actions: the first resolves the Movie for the active extra's media
		// pointer, the second stores it as active media item and full movie and starts playback
		// from the commit callback.
		watchMovieBtn.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				app.loader().doAsync(new EpixLoaderManager.AsyncAction<Movie>() {
					public Movie doAction() throws Exception {
						// Assumes an active extra exists; populatePage sets one whenever the
						// collection has trailers.
						MediaItemPointer mp = app.posture().activeExtra.get().getMediaItemPointer();
						return stash().getMovie(mp);
					}
					public void onActionSuccess(Movie result) {
						// TODO: validate that a movie was returned, else
						// show error message
						final Movie movie = result;
						app.loader().doAsync(new EpixLoaderManager.SimpleAsyncAction() {
							@Override public void doThrowawayAction() throws Exception {
								super.doThrowawayAction();
								app.posture().activeMediaItem.set(movie);
								// playActiveMedia is passed as the commit callback rather than
								// called directly, so it is tied to this commit of
								// activeFullMovie.
								app.posture().activeFullMovie.set(movie).commit(new Runnable() {
									@Override
									public void run() {
										app.playActiveMedia();
									}
									
								});
								
							}								
						});
					}						
				});
			}
		});
		
		// Selects the VIDEOS tab of the detail pane, then on success switches to the DETAIL page
		// with the extra's media pointer as active item.
		relatedExtraBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				app.loader().doAsync(new EpixLoaderManager.AsyncAction<Object>() {
					public Object doAction() throws Exception {
						app.posture().activeDetailPaneAssetTab.set(DetailPane.AssetTab.VIDEOS);
						return new Object();
					}
					public void onActionSuccess(Object notUsed) {
						MediaItemPointer mp = app.posture().activeExtra.get().getMediaItemPointer();
						app.posture().activePage.set(new PagePointer(PagePointer.PageType.DETAIL));
						app.posture().activeMediaItem.set(mp).commit();
					}
				});
				
			}
		});
		
		// Applies the starting orientation before the view is shown.
		orientLayout();

		return root;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Fullscreen only exists in landscape, so rotating to portrait drops it before relaying
		// out.
		if (LayoutUtils.isPortrait(context))
			app.setFullscreen(false);
		orientLayout();
	}
	
	/**
	 * Set by onFullscreen and onNoFullscreen; read by the drawer's allowedToFullscreen and by
	 * orientLayout.
	 */
	private boolean postFullscreen = false;
	private boolean postScrollUp = false;
	
	private PostureWatcher postureWatcher = new PostureWatcher() {
		protected void invoke(Posture posture) {
			Tracer.d("postureWatcher setup: " + posture.activeExtra.wasTouched() + 
					 ", " + posture.activeExtra.isClear());
			// only play on the initial invoke or when the active extra was changed
			if ((initInvoke || posture.activeExtra.wasTouched()) && !posture.activeExtra.isClear()) {
				Tracer.d(" ------");
				wasPaused = false;
				// Starts the extra's HLS stream from position 0.
				player.playUrl(posture.activeExtra.get().videoUrlHls, 
							   0L, null, false);
				
				// after a video ends and the screen scrolls to the bottom
				// to show the trailer view and grid of extras, if 
				// another video starts (i.e. is clicked on) we need to 
				// scroll the screen back to the top so the video view
				// is in view.
				playerScrollView.post(new Runnable() {
					public void run() {
						playerScrollView.fullScroll(View.FOCUS_UP);
					}
				});

				VideoExtra activeExtra = app.posture().activeExtra.get();
				trailerTitle.setText(activeExtra.title);

				AppboyManager.instance().logPlayExtraEvent(activeExtra);
			}
		}
	};

	private IPlayerListener playerListener = new IPlayerListener () {
		public void onPlayerLoading() {}
		public void onBufferingStart() {}
		public void onBufferingEnd() {}

		// Playback can start after onPause has run, so it is stopped again unless the fragment is
		// resumed.
		public void onPlaybackStart() {
			// don't keep playing while the page isn't resumed
			if (!isResumed())
				player.pause();
		}

		// Setting the flag before orientLayout makes that call schedule the scroll down to the
		// grid of extras.
		public void onPlaybackFinish() {
			postScrollDown = true;
			orientLayout();
		}

		public void onPlaybackResume() {}
		public void onPlaybackPause() {}
		public void onSeekSuccess() {}
		public void onPositionUpdate() {}

		public void onVideoViewSizeSet() {
			playerContainer.requestLayout();
		}

		public void onError(int error) {}
		public void onRootViewTouch() {}
		public void onRewind(long position) {}
		public void onStartScrub() {
			// Clears posture focus once scrubbing starts.
			app.posture().clearFocus();
		}

		// Forces landscape and then relayouts, so the grids, title and padding are hidden for
		// fullscreen.
		public void onFullscreen() {
			postFullscreen = true;
			LayoutUtils.forceLandscape(context);
			orientLayout();
		}

		public void onNoFullscreen() {
			postFullscreen = false;
			LayoutUtils.useSensorOrientation(context);
			orientLayout();
		}

		public void onStopScrub(long position) {}
		@Override public void onToggleCaptions(boolean showingCaptions) {}
	};
	
	/**
	 * Player and container get the new orientation and fullscreen state at once, while view
	 * visibility and padding are posted to run afterwards.
	 */
	private void orientLayout() {
		final boolean isPortrait = LayoutUtils.isPortrait(context);
		final boolean isLandscape = !isPortrait;
		final boolean isFullscreen = postFullscreen;

		player.orientLayout(isPortrait, isFullscreen);
		playerContainer.orientLayout(isPortrait, isFullscreen);

		// post the visibility and padding changes so they are applied
		// after the current layout pass; no delay when fullscreen.
		int viewDelay = isFullscreen ? 0 : 1;

		if (isFullscreen) {
			// In fullscreen the player must sit at the top of the scroll view to fill the screen.
			playerScrollView.fullScroll(View.FOCUS_UP);
		}
		
		// show or hide the grids, title, controls and page padding
		root.postDelayed(new Runnable() {
			@Override
			public void run() {
				setVis(portGridView, isPortrait);
				// In landscape fullscreen both grids, the title and the controls are hidden and
				// the padding becomes 0; in landscape without fullscreen only the landscape grid
				// is shown.
				setVis(landGridView, isLandscape && !isFullscreen);
				
				if (isAdded()) {
					setVis(root.findViewById(R.id.trailersPage_title), !isFullscreen);
					setVis(root.findViewById(R.id.videoWrapperControls), isFullscreen ? false : true);
					root.setPadding(isFullscreen ? 0 : getResources().getDimensionPixelSize(R.dimen.activity_horizontalMargin),
									isFullscreen ? 0 : getResources().getDimensionPixelSize(R.dimen.activity_verticalMargin),
									isFullscreen ? 0 : getResources().getDimensionPixelSize(R.dimen.activity_horizontalMargin),
									isFullscreen ? 0 : getResources().getDimensionPixelSize(R.dimen.activity_verticalMargin));
				}
			}
		}, viewDelay);
		
		// apply a pending scroll (e.g. down to the extras after
		// playback finished) once the layout has settled.
		if (postScrollUp || postScrollDown) {
			// If both flags are set, scrolling up wins.
			final int scrollDirection = postScrollUp ? View.FOCUS_UP : View.FOCUS_DOWN;
			// Both flags are reset before the post so a later orientLayout call does not repeat
			// the scroll.
			postScrollUp = postScrollDown = false;
			playerScrollView.postDelayed(new Runnable() {
				@Override
				public void run() {
					playerScrollView.fullScroll(scrollDirection);
				}
			}, 500);
		}
	}
	
	/**
	 * GONE rather than INVISIBLE, so hidden views take no space in the layout.
	 */
	private void setVis(View v, boolean vis) {
		v.setVisibility(vis ? View.VISIBLE : View.GONE);
	}

	///// DATA METHODS //////////////////////////////////////////////////////////
	@Override
	protected FeaturedTrailersCollection doQuery() throws Exception {
		return stash().getFeaturedExtras();
	}

	@Override
	protected void onQueryStart() {
		clearErrorText();
		// Clearing the data and adapters means stale trailers are not shown while the query runs.
		trailersCollection = null;
		portGridView.setAdapter(null);
		landGridView.setAdapter(null);
	}

	@Override
	protected void onQuerySuccess(FeaturedTrailersCollection result) {
		trailersCollection = result;
		populatePage();
	}

	@Override
	protected boolean onQueryFail(Exception e) {
		// trailersCollection was cleared in onQueryStart, so this shows the empty message.
		populatePage();
		return false;
	}

	protected void populatePage() {

		if (trailersCollection == null || trailersCollection.trailers.size() == 0) {
			portGridView.setAdapter(null);
			landGridView.setAdapter(null);
			setErrorText(context.getString(R.string.mediaPage_empty));
			return;
		}
		
		// set up player/video/trailer surface and adapters...

		if (app.posture().activeExtra.isClear() && !player.isPlaying()) {
			// with no active extra (i.e. at app startup or after the
			// activity has been killed), start with the first trailer.
			MediaPointer mp = trailersCollection.trailers.get(0);
			// The trailers must be VideoExtra instances for this cast; the commit changes
			// activeExtra, which the posture watcher responds to by starting playback.
			app.posture().activeExtra.set((VideoExtra)mp).commit();
		}

		// set adapters
		TrailersAdapter trailersAdapter = new TrailersAdapter(context, trailersCollection.trailers);
		portGridView.setAdapter(trailersAdapter);
		landGridView.setAdapter(trailersAdapter);

		if (isAdded()) {
			int trailersGridGap = getResources().getDimensionPixelSize(R.dimen.extraView_gap);
			// One gap before each column plus one at the end, e.g. 3 columns of width 200 with gap
			// 10 give 3 × (200 + 10) + 10 = 640 px.
			int landGridViewWidth = getResources().getInteger(R.integer.num_trailer_cols_land) * (app.trailerTemplateWidth + trailersGridGap) + trailersGridGap; 
			landGridView.getLayoutParams().width = landGridViewWidth;
		}
	}

	///// ADAPTER ///////////////////////////////////////////////////////////////
	private class TrailersAdapter extends EpixAdapter<VideoExtra> {
		public TrailersAdapter(Context context, List<VideoExtra> items) {
			super(context, items);
		}
		@Override
		public View provideView(VideoExtra item, View convertView) {
			// Recycled cells are re-initialised with the new item; new cells are built. Either way
			// the item's entry in mps is looked up by media id.
			TrailersTemplate extraView = null;
			if (convertView != null) {
				extraView = (TrailersTemplate)convertView;
				extraView.init(item, trailersCollection.mps.get(item.getMediaId()));
			} else {
				extraView = new TrailersTemplate(context, item, trailersCollection.mps.get(item.getMediaId()));
			}
			return extraView;
		}
	}

}
