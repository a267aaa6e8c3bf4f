/*
 * Plays the trailer or extra chosen in the app posture, above grids of featured extras loaded by
 * the query. doQuery fetches the featured extras, and populatePage fills both grids, committing
 * the first item as the active extra when none is set. The posture watcher reacts to that
 * selection by loading its URL into the VideoView and fetching the parent movie's title and
 * rating. onPrepared starts playback, polls until the first frame, then starts the once-a-second
 * scrub bar timer. Boolean fields carry state between lifecycle callbacks, player listeners and
 * layout passes, and onDestroy cancels the three Timers.
 */
package com.norrivan.epix.parts.media;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.VideoView;

import com.norrivan.epix.EpixApp;
import com.norrivan.epix.EpixTagManager;
import com.norrivan.epix.R;
import com.norrivan.epix.core.loading.EpixLoaderManager.AsyncAction;
import com.norrivan.epix.core.posture.Posture;
import com.norrivan.epix.core.posture.PostureWatcher;
import com.norrivan.epix.core.ui.EpixTextView;
import com.norrivan.epix.core.ui.QueryFragment;
import com.norrivan.epix.model.IMediaCollection;
import com.norrivan.epix.model.IPlayable;
import com.norrivan.epix.model.MediaPointer;
import com.norrivan.epix.model.Movie;
import com.norrivan.epix.model.MoviePointer;
import com.norrivan.epix.model.VideoExtra;
import com.norrivan.epix.model.exceptions.EpixError;
import com.norrivan.epix.parts.detail.DetailPane.AssetTab;
import com.norrivan.epix.parts.media.core.TrailersTemplate;
import com.norrivan.epix.parts.menu.core.PagePointer;
import com.norrivan.epix.support.AspectRatioImageView;
import com.norrivan.epix.support.DimensionUtilities;
import com.norrivan.epix.support.EpixAdapter;
import com.norrivan.epix.support.LayoutUtils;
import com.norrivan.epix.support.LockableScrollView;
import com.norrivan.epix.support.Size;
import com.norrivan.epix.support.Tracer;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Query results are the featured-extras collection; queryOnResume returns false, so onResume
 * requeries only when a grid has lost its adapter.
 */
public class TrailersPage extends QueryFragment<IMediaCollection>{

	/**
	 * Portrait and landscape grids share one adapter; onViewsAndOrientationReady shows at most one
	 * of them.
	 */
	private GridView portGridView;
	private GridView landGridView;
	IMediaCollection mediaCollection;
	
	private VideoView vv;
	/**
	 * The player handed to onPrepared, null until the first trailer prepares; used for video size
	 * in fullscreen and reset when another trailer is loaded during playback.
	 */
	private MediaPlayer mp;
	private RelativeLayout vvWrapperLayout;
	
	private EpixTextView yearRatingText;
	private EpixTextView movieTitle;
	private EpixTextView trailerTitle;
	private LockableScrollView playerScrollView;

	private TextView scrubBarPositionTextView, scrubBarDurationTextView;
	private SeekBar scrubBar;
	/**
	 * Covers the video area while a trailer loads; hidden only once the playback position moves
	 * past 0.
	 */
	private View placeholder;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		EpixTagManager.instance().pushData("ScreenName","Trailers and Extras");

		prevIsPortrait = LayoutUtils.isPortrait(context);
	}
	
	
	@Override
	public void onDestroy() {
		// Forced landscape from doFullscreen is undone here, so leaving the page restores sensor
		// orientation and non-fullscreen mode.
		vv.stopPlayback();
		cleanAllTimers();
		app.setFullscreen(false);
		LayoutUtils.useSensorOrientation(context);
		super.onDestroy();
	}
	
	@Override
	protected boolean queryOnResume() {
		return false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Tracer.i("hasPrepared(): " + hasPrepared() + ", wasPlaying=" + wasPlaying);
		// Both adapters are null after onQueryStart or after populatePage with an empty or failed
		// result, so resuming in those states runs the query again.
		if(portGridView.getAdapter() == null || landGridView.getAdapter() == null){
			doRequery();
		}	
		// With a prepared trailer the watcher is registered with false and playback resumes only
		// if it was playing at onPause; otherwise it is registered with true.
		if(hasPrepared()){
			app.posture().watch(postureWatcher, false);

			if(wasPlaying){
				vv.start();
			}
		}else{
			app.posture().watch(postureWatcher, true);
		}
		
	}
	
	private PostureWatcher postureWatcher = new PostureWatcher() {
		@Override
		protected void invoke(Posture posture) {
			Tracer.d("postureWatcher setup: " + posture.activeExtra.wasTouched() + ", " + posture.activeExtra.isClear());
			// Reads as (!initInvoke && !wasTouched) || isClear: with no extra selected, or an
			// untouched extra and no initInvoke, the current trailer is left alone.
			if(!initInvoke && !posture.activeExtra.wasTouched()
					|| posture.activeExtra.isClear()){
				return;
			}
			Tracer.d(" ------");
			placeholder.setVisibility(View.VISIBLE);
			
			showSpinner();
			
			// Only a trailer playing without error gets its MediaPlayer reset, with the display
			// detached and reattached around the reset, before the new URI is set.
			if (!vv.isPlaying() || errorState) {
				errorState = false;
			} else {			
				if(mp != null){
					mp.setDisplay(null);
					mp.reset();
					mp.setDisplay(vv.getHolder());
				}
			}

			// Cleared so hasPrepared stays false and onResume won't call start until onPrepared
			// fires for the new URI.
			wasPlaying = false;
			preparedCheckpoint = false;

			vv.setVideoURI(Uri.parse(posture.activeExtra.get().url));
			playerScrollView.post(new Runnable() {
				public void run() {
					playerScrollView.fullScroll(ScrollView.FOCUS_UP);
				}
			});
			// doAction resolves the extra's movie from the stash; onActionSuccess sets the title
			// and a year and rating line such as "2012 | PG-13".
			app.loader().doAsync(new AsyncAction<Movie>(){
				@Override
				public Movie doAction() throws Exception {
					MoviePointer mp = app.posture().activeExtra.get().getMoviePointer();
					return stash().getMovie(mp);
				}
				@Override
				public void onActionSuccess(Movie result) {
					movieTitle.setText(result.title);
					yearRatingText.setText(
							Integer.toString(result.releaseyear) + 
							" | " + 
							result.rating );
					// The trailer title is read from the posture when the fetch finishes, not when
					// it started.
					trailerTitle.setText(app.posture().activeExtra.get().title);
				}
			});
		}
	};
	
	@Override
	public void onPause() {
		// Saved before pausing so onResume knows whether to restart; unwatching keeps posture
		// changes while paused from loading trailers.
		wasPlaying = vv.isPlaying();
		vv.pause();
		app.posture().unwatch(postureWatcher);
		super.onPause();
	}
	private boolean hasPrepared() {
		// Needs both the onPrepared flag and a positive duration; the watcher clears the flag for
		// each newly loaded trailer.
		return preparedCheckpoint && vv.getDuration() > 0;
	}
	
	private RelativeLayout root;	
	private View controlBar;
	private AspectRatioImageView playPauseButton, relatedExtraBtn;
	private AspectRatioImageView watchMovieBtn;
	private View goFullscreen;
	private View goNoFullscreen;	
	/**
	 * Set by onError; tells the watcher to skip the player reset when it reloads the failed
	 * trailer.
	 */
	private boolean errorState = false;
	/**
	 * Timers are cancelled, never reused; each start method creates a new one.
	 */
	private Timer scrubBarUpdateTimer = null;
	private Timer fadeControlsTimer = null;
	private Timer preparedPollTimer = null;

	
    

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = (RelativeLayout) inflater.inflate(R.layout.trailers_page, container, false);
		
		portGridView = ((GridView) root.findViewById(R.id.trailersPage_GridView_port));
		landGridView = ((GridView) root.findViewById(R.id.trailersPage_GridView_land));
		yearRatingText = (EpixTextView) root.findViewById(R.id.trailerPage_yearRating);
		movieTitle = (EpixTextView) root.findViewById(R.id.trailersPage_movieTitle);
		trailerTitle = (EpixTextView) root.findViewById(R.id.trailersPage_trailerTitle);
		vvWrapperLayout = (RelativeLayout) root.findViewById(R.id.videoWrapper);
		watchMovieBtn = (AspectRatioImageView) root.findViewById(R.id.trailersPage_watchMovieNow);
		relatedExtraBtn = (AspectRatioImageView) root.findViewById(R.id.trailersPage_seeRelatedExtras);
		vv = (VideoView) root.findViewById(R.id.trailersPage_videoView);
		placeholder = root.findViewById(R.id.videoView_placeholder);
		
		controlBar = root.findViewById(R.id.trailer_control_bar);
		playPauseButton = (AspectRatioImageView) root.findViewById(R.id.trailer_control_play);
		goFullscreen = root.findViewById(R.id.trailer_control_goFullscreen);
		goNoFullscreen = root.findViewById(R.id.trailer_control_goNoFullscreen);

		playerScrollView = (LockableScrollView) root.findViewById(R.id.trailersPage_playerScrollView);

		scrubBarPositionTextView = (TextView) root.findViewById(R.id.player_scrubBar_position);
		scrubBarDurationTextView = (TextView) root.findViewById(R.id.player_scrubBar_duration);
		scrubBar = (SeekBar) root.findViewById(R.id.player_scrubBar);
		scrubBar.setOnSeekBarChangeListener(onChangeScrubBar);
		
		controlBar.setVisibility(View.INVISIBLE);
		
		// The landscape column count also sets the landscape grid's width in populatePage.
		portGridView.setNumColumns(this.getResources().getInteger(R.integer.num_trailer_cols_port));
		landGridView.setNumColumns(this.getResources().getInteger(R.integer.num_trailer_cols_land));
			
		vv.requestFocus();
		
		showSpinner();
		
		goFullscreen.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				doFullscreen();
			}		
		});
		
		goNoFullscreen.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				doNoFullscreen();
			}
		});
		
		vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(final MediaPlayer mp) {

				// onPrepared fires before any frame is shown. So this polls every 100 ms on the UI
				// thread until the position moves past 0. Only then does it hide the placeholder
				// and spinner, start the scrub bar, and cancel itself.
				// Kept in a field, so cleanAllTimers also stops it if the page is destroyed first.
				final Timer t = preparedPollTimer = new Timer();
				t.schedule(new TimerTask() {
					public void run() {
						EpixApp.instance().safeRunOnUiThread(new Runnable() {
							public void run() {
								if (vv.getCurrentPosition() > 0) {
									placeholder.setVisibility(View.GONE);
									hideSpinner();
									
									startUpdatingScrubBar();
									
									t.cancel();
									t.purge();
								}
							}
						});
					}
				}, 0, 100);
				
				Tracer.i("onPrepared(): " + mp.getVideoWidth() + "x" + mp.getVideoHeight());
				// Keeping the player lets fullscreen layout read the video's pixel size.
				TrailersPage.this.mp = mp;
				preparedCheckpoint = true;
				vv.start();
				// Consumed the next time onViewsAndOrientationReady runs, such as a rotation or
				// fullscreen toggle.
				postScrollUp = true;
				postHideControls();
				updatePlayPauseButton();
			}
		});
		vv.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Tracer.d("onError() with what:"+what+" and extra:"+extra);
				// The watcher reads this flag to skip the player reset before reloading.
				errorState = true;
				// Touch activeExtra so the posture watcher reloads the current trailer
				app.posture().activeExtra.touch().commit();
				// Returning true marks the error handled.
				return true;
			}
		});
		vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				Tracer.d("finished trailer", Tracer.TT.PLAYER);
				// Set before doNoFullscreen so that call's layout pass consumes it and scrolls
				// down 500 ms later.
				postScrollDown  = true;
				doNoFullscreen();
					
				// Rewinds and pauses so play starts the trailer again; the scrub bar stops and
				// returns to 0.
				vv.seekTo(0);
				updatePlayPauseButton();
				vv.pause();
				stopUpdatingScrubBar();
				scrubBar.setProgress(0);
			}
		});
		vv.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//while the video is playing tapping it will show and auto hide the player controls
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					showControls();
					app.posture().clearFocus();
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					postHideControls();
				}
				// The touch is consumed whatever its action.
				return true;
			}
		});
		
		playPauseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Scrub bar updates stop while paused and restart on play; the hide timer is
				// re-armed only on play.
				if (vv.isPlaying()) {					
					vv.pause();
					stopUpdatingScrubBar();	
				}else{						
					vv.start();
					startUpdatingScrubBar();
					postHideControls();
				}
				updatePlayPauseButton();
			}
		});		

		watchMovieBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				app.loader().doAsync(new AsyncAction<IPlayable>(){	
					@Override
					public IPlayable doAction() throws Exception {
						// activeMovie is set inside doAction; only activePlayable is committed
						// once the fetch succeeds.
						MoviePointer mp = app.posture().activeExtra.get().getMoviePointer();
						Movie movie = stash().getMovie(mp);
						app.posture().activeMovie.set(movie);

						return movie;
					}
					@Override
					public void onActionSuccess(IPlayable playable) {
						app.posture().activePlayable.set(playable).commit();
					}
				});
			}	
		});

		relatedExtraBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The detail pane's Videos tab is selected before the fetch; on success the page
				// and movie are set and committed together.
				app.posture().activeDetailPaneAssetTab.set(AssetTab.VIDEOS);
				app.loader().doAsync(new AsyncAction<Movie>(){
					@Override
					public Movie doAction() throws Exception {
						MoviePointer mp = app.posture().activeExtra.get().getMoviePointer();
						return stash().getMovie(mp);
					}
					@Override
					public void onActionSuccess(Movie result) {
						app.posture().activePage.set(new PagePointer(PagePointer.PageType.DETAIL));
						app.posture().activeMovie.set(result).commit();
					}
				});
			}		
		});
		
		onViewsAndOrientationReady();

		return root;
	}
	
    private void doFullscreen() {
    	// The flag is set before the layout pass, which reads it and hides the grids, title and
    	// controls row.
    	postFullscreen = true;
    	LayoutUtils.forceLandscape(context);
    	onViewsAndOrientationReady();
    }

	private void doNoFullscreen() {
		postFullscreen = false;
		LayoutUtils.useSensorOrientation(context);
		onViewsAndOrientationReady();
	}
    	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Entering portrait drops app fullscreen at once; the layout pass then applies
		// postFullscreen again after its delay.
		if(LayoutUtils.isPortrait(context)){
			app.setFullscreen(false);
		}
		onViewsAndOrientationReady();
	}
	
	/**
	 * Requested fullscreen mode; onViewsAndOrientationReady and its delayed runnable read it.
	 */
	private boolean postFullscreen = false;
	/**
	 * One-shot scroll requests, cleared by the next layout pass that sees them.
	 */
	private boolean postScrollUp = false;
	private boolean postScrollDown = false;
	private boolean wasPlaying = false;
	private boolean prevIsPortrait;
	private boolean prevFullscreen = false;
	private boolean preparedCheckpoint = false;
	
	/**
	 * Entering fullscreen, the view changes run at 0 ms and app fullscreen at 1 ms; leaving, app
	 * fullscreen runs at 0 ms and the views at 1 ms, so the two posted steps swap order.
	 */
	private void onViewsAndOrientationReady(){
		final boolean isPortrait = LayoutUtils.isPortrait(context);
		final boolean landscape = !isPortrait;
		final boolean isFullscreen = postFullscreen;

		// Delay offset
		int viewDelay = isFullscreen? 0 : 1;
		int fullscreenDelay = isFullscreen? 1 : 0;
		
		if (isFullscreen) {
			playerScrollView.fullScroll(ScrollView.FOCUS_UP);
		}
		root.postDelayed(new Runnable() {
			public void run() {
				setVis(goFullscreen, !isFullscreen);
				setVis(goNoFullscreen, isFullscreen);
				setVis(portGridView, isPortrait);
				setVis(landGridView, landscape && !isFullscreen);
				setVis(root.findViewById(R.id.trailersPage_title), !isFullscreen);
				setVis(root.findViewById(R.id.videoWrapperControls), !isFullscreen);
				// Get rid of the background if fullscreen
				vv.setBackgroundResource(isFullscreen? 0 : R.drawable.video_view_border);
				// Activity margins are removed in fullscreen so the video can reach the screen
				// edges.
				root.setPadding(
					isFullscreen? 0 : getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin),
					isFullscreen? 0 : getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin),
					isFullscreen? 0 : getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin),
					isFullscreen? 0 : getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin)
				);
				
				RelativeLayout.LayoutParams rlp = ((RelativeLayout.LayoutParams) vv.getLayoutParams());
				// Defaults: full-width wrapper and wrap-content heights; only fullscreen with a
				// known player sets explicit sizes.
				vvWrapperLayout.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
				vvWrapperLayout.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				rlp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				
				if(isFullscreen && TrailersPage.this.mp != null){
					try{
						// containedSize comes from the video's pixel size and the display size and
						// becomes the VideoView's width and height.
						Size containedSize = Size.getContainedSize(
								TrailersPage.this.mp.getVideoWidth(),
								TrailersPage.this.mp.getVideoHeight(), 
								DimensionUtilities.getDisplayWidth(context), 
								DimensionUtilities.getDisplayHeight(context));
						int titleBarHeight = 0;
						int statusBarHeight = 0;
						// Example: display 720, contained 672, leftover 48; with status bar 24 and
						// navigation bar 48 the leftover matches the navigation bar, so status
						// height is zeroed and the wrapper gets 720 - 48 = 672. If the leftover
						// matches neither, both are subtracted; without leftover, both stay 0.
						if(DimensionUtilities.getDisplayHeight(context) > containedSize.height){
							int sizeHeightDifference = DimensionUtilities.getDisplayHeight(context) - (int)containedSize.height;
		
							int resourceTitleId = getResources().getIdentifier("navigation_bar_height_landscape", "dimen", "android");
							if (resourceTitleId > 0) {
								titleBarHeight = getResources().getDimensionPixelSize(resourceTitleId);
							}
		
							int resourceStatusId = getResources().getIdentifier("status_bar_height_landscape", "dimen", "android");
							if (resourceStatusId > 0) {
								statusBarHeight = getResources().getDimensionPixelSize(resourceStatusId);						
							}
							// Keep only the bar that accounts for the leftover height
							if(sizeHeightDifference == statusBarHeight){
								titleBarHeight = 0;
							}else if( sizeHeightDifference == titleBarHeight){
								statusBarHeight = 0;
							}
						}
						
						vvWrapperLayout.getLayoutParams().height = 
							DimensionUtilities.getDisplayHeight(context) - titleBarHeight - statusBarHeight;
							
						rlp.width = (int) containedSize.width;
						rlp.height = (int) containedSize.height;
					} catch (IllegalStateException ise) {					
						// The media player may not be in a state to report its video size; keep the default layout
					}
				}
				vv.setLayoutParams(rlp);
				// The surface holder follows the new layout params, so the rendered video takes
				// the new size.
				vv.getHolder().setSizeFromLayout();
			}
		}, viewDelay);
		
		root.postDelayed(new Runnable() {
			public void run() {
				// Reads the field when the runnable runs, not the value captured at posting.
				app.setFullscreen(postFullscreen);
			}
		}, fullscreenDelay);
	
		// Each layout pass re-arms the 4 s hide timer.
		postHideControls();
		
		// Up wins if both are set; both flags clear before posting, and the scroll runs 500 ms
		// later, after the 0 or 1 ms layout runnables.
		if(postScrollUp || postScrollDown) {
			final int scrollDirection = postScrollUp? ScrollView.FOCUS_UP : ScrollView.FOCUS_DOWN;
			postScrollUp = false;
			postScrollDown = false;
			playerScrollView.postDelayed(new Runnable() {
				public void run() {
					playerScrollView.fullScroll(scrollDirection);
				}
			}, 500);
		}

		prevIsPortrait = isPortrait;
		prevFullscreen = isFullscreen;
	}
	
	private void updatePlayPauseButton() {
		if (vv.isPlaying()) {
			playPauseButton.setImageResource(R.drawable.action_button_pause);
		} else {
			playPauseButton.setImageResource(R.drawable.action_button_play);
		}
	}
	private boolean areControlsShowing(){
		return (controlBar.getVisibility() == View.VISIBLE);
	}
	private void showControls(){
		stopHideControls();
		// Cancels any pending hide first, so a tap during the countdown keeps the bar visible.
		if(!areControlsShowing()){
			runOnUiThread(new Runnable() {
				public void run() {
					controlBar.setVisibility(View.VISIBLE);
					controlBar.getParent().requestTransparentRegion(controlBar);
					controlBar.bringToFront();
				}
			});
		}
	}
	private boolean allowedToHideControlBar(){
		return (vv.isPlaying());
	}
	/**
	 * Replaces any pending hide; after 4000 ms the bar hides only if the video is playing, so a
	 * paused or finished trailer keeps its controls.
	 */
	private void postHideControls() {
		stopHideControls();

		fadeControlsTimer = new Timer();
		fadeControlsTimer.schedule(new TimerTask() {
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						if(allowedToHideControlBar()){
							controlBar.setVisibility(View.INVISIBLE);
						}
					}
				});
			}
		}, 4000);
	}

	private void stopHideControls() {
		cleanTimer(fadeControlsTimer);
	}
	
	/**
	 * Creating UpdateScrubBarTask also posts the duration update; progress then refreshes every
	 * 1000 ms from 0 ms on.
	 */
	private void startUpdatingScrubBar() {
		stopUpdatingScrubBar();
		
		scrubBarUpdateTimer = new Timer();
		scrubBarUpdateTimer.schedule(new UpdateScrubBarTask(), 0, 1000);
	}
	
	private void stopUpdatingScrubBar() {
		cleanTimer(scrubBarUpdateTimer);
	}

	/**
	 * The built format is "%02d"; for 3725 seconds this gives 01:02:05. Hours above 99 print all
	 * their digits.
	 */
	private String formatTimeString(int seconds) {
		String format = String.format("%%0%dd", 2);  
		String secondsString = String.format(format, seconds % 60);
		String minutesString = String.format(format, (seconds % 3600) / 60);
		String hoursString = String.format(format, seconds / 3600);
		String time = hoursString + ":" + minutesString + ":" + secondsString;

		return time;
	}
	
	/**
	 * Cancel then purge drops queued tasks; null timers, never started, are skipped.
	 */
	private void cleanTimer(Timer timer) {
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
	}
	
	private void cleanAllTimers() {
		cleanTimer(fadeControlsTimer);
		cleanTimer(scrubBarUpdateTimer);
		cleanTimer(preparedPollTimer);
	}
	
	/**
	 * GONE, not INVISIBLE, so hidden views take no layout space.
	 */
	private void setVis(View v, boolean b) {
		v.setVisibility(b? View.VISIBLE : View.GONE);
	}	
	
	////////////////////////
	// QueryFragment part //
	////////////////////////
	
	@Override
	protected IMediaCollection doQuery() throws Exception {
		return stash().getFeaturedExtras();
	}

	@Override
	protected void onQueryStart() {
		// Adapters are cleared at start, so a resume before the result arrives also triggers a
		// requery.
		clearErrorText();
		mediaCollection=null;
		portGridView.setAdapter(null);
		landGridView.setAdapter(null);
	}

	@Override
	protected void onQuerySuccess(IMediaCollection result) {
		mediaCollection = result;
		populatePage();
	}
	
	@Override
	protected boolean onQueryFail(Exception e) {
		// mediaCollection was nulled in onQueryStart, so this shows the empty-page text and clears
		// the grids.
		populatePage();
		return false;
	}	
	
	protected void populatePage() {
		// A null or empty collection shows the empty text; otherwise the first item becomes the
		// active extra, but only when none is set and nothing is playing.
		if(mediaCollection == null || mediaCollection.mediaContents().size() == 0){
			portGridView.setAdapter(null);
			landGridView.setAdapter(null);
			setErrorText(context.getString(R.string.mediaPage_empty));
		}else{
			if(app.posture().activeExtra.isClear() && !vv.isPlaying() ){
				MediaPointer mp = (MediaPointer) mediaCollection.mediaContents().get(0);
				if (mp instanceof VideoExtra) {
					app.posture().activeExtra.set((VideoExtra)mp).commit();
				} else {
					// Items that are not VideoExtra are reported and leave the selection unset.
					EpixError.trip("Unexpected MediaPointer subclass: " + mp.getClass());
				}
			}
			TrailersAdapter adapter = new TrailersAdapter(context, (List) mediaCollection.mediaContents());
			portGridView.setAdapter(adapter);
			landGridView.setAdapter(adapter);	
			//resize the horizontal grid view to match the number of columns 
			int trailersGridGap = getResources().getDimensionPixelSize(R.dimen.extraView_gap);
			// Example: 3 columns, template 200 px, gap 10 px gives 3 * (200 + 10) + 10 = 640, a
			// gap before each column and one after the last.
			int landGridViewWidth = 
					getResources().getInteger(R.integer.num_trailer_cols_land) *
					(app.trailerTemplateWidth + trailersGridGap) + trailersGridGap;
			landGridView.getLayoutParams().width = landGridViewWidth;
		}
	}
	
	@Override
	protected RelativeLayout getSpinnerParent(){
		// The loading spinner is placed inside the video wrapper, over the player.
		return vvWrapperLayout;
	}
	
	//////////////
	// INNARDS! //
	//////////////

	private class TrailersAdapter extends EpixAdapter<VideoExtra> {
		public TrailersAdapter(
				Context context,
				List<VideoExtra> items) {
			super(context, items);
		}
	
		/**
		 * Recycled views are re-initialised with the new item instead of building a new
		 * TrailersTemplate.
		 */
		@Override
		public View provideView(final VideoExtra item, View convertView) {
			TrailersTemplate extraView;		
			if (convertView != null){
				extraView = (TrailersTemplate) convertView;
				extraView.init(item);
			}else{
				extraView = new TrailersTemplate(TrailersPage.this.context, item);
			}
			return extraView;
		}
	}
	
	private class UpdateScrubBarTask extends TimerTask {
		/**
		 * Runs on the UI thread when the task is created, setting the bar's max once; 95400 ms
		 * gives 95 s, shown as 00:01:35.
		 */
		public UpdateScrubBarTask() {
			EpixApp.instance().safeRunOnUiThread(new Runnable() {
				public void run() {
					int totalSeconds = (int) (vv.getDuration()/1000.0);
					Tracer.d("Duration = " + 
								vv.getDuration(), 
								Tracer.TT.PLAYER);
					scrubBar.setMax(totalSeconds);	
					scrubBarDurationTextView.setText(formatTimeString(totalSeconds));
				}
			});
		}

		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				public void run() {
					// Skipping updates while the thumb is pressed keeps the timer from pulling it
					// away from the user's drag.
					boolean isUserScrubbing = scrubBar.isPressed();
					if (!isUserScrubbing) {
						int curSeconds = (vv.getCurrentPosition()/1000);
						scrubBar.setProgress(curSeconds);
					}
				}
			});	
		}
	}

	private OnSeekBarChangeListener onChangeScrubBar = new OnSeekBarChangeListener() {
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			showControls();
			app.posture().clearFocus();
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Progress is in seconds, so it is scaled to milliseconds before seeking.
			vv.seekTo(seekBar.getProgress()*1000);
			postHideControls();
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// The position label follows every progress change, from the timer or the user's drag.
			scrubBarPositionTextView.setText(formatTimeString(progress));
		}
	};
	
}
