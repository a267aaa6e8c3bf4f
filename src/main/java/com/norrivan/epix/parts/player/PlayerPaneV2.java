/*
 * Hosts video playback for the app's active playable inside a fragment, wiring a player view, its
 * control drawer and a shared posture object together. Resume watches the posture, loads the
 * playlist through LoadMediaAction and starts the authentication heartbeat; the success callback
 * stores the playlist context, and loadNextPlayUrl then plays each video in turn as
 * onPlaybackFinish fires. Posture changes drive pause, resume, captions and controls, while player
 * events feed tracking tags, the buffering timeout and error alerts. Each end of playback, error
 * or failed check runs closePlayer, which stops the player and clears the active playable in the
 * posture.
 */
package com.norrivan.epix.parts.player;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;

import com.norrivan.epix.EpixTagManager;
import com.norrivan.epix.R;
import com.norrivan.epix.core.Alerts;
import com.norrivan.epix.core.loading.EpixLoaderManager;
import com.norrivan.epix.core.posture.Posture;
import com.norrivan.epix.core.posture.PostureWatcher;
import com.norrivan.epix.core.ui.EpixFragment;
import com.norrivan.epix.model.IPlayable;
import com.norrivan.epix.model.exceptions.generic.NoNetworkException;
import com.norrivan.epix.parts.detail.SliderModel;
import com.norrivan.epix.parts.player.epixPlayer.AkamaiPlayer;
import com.norrivan.epix.parts.player.epixPlayer.EpixPlayerDrawer;
import com.norrivan.epix.parts.player.epixPlayer.IPlayerListener;
import com.norrivan.epix.support.IReturnCallback;
import com.norrivan.epix.support.ITypedCallback;
import com.norrivan.epix.support.LayoutUtils;
import com.norrivan.epix.support.Tracer;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class PlayerPaneV2 extends EpixFragment {
	/**
	 * Created anew for each buffering episode, because a cancelled Timer cannot be scheduled
	 * again.
	 */
	private Timer bufferTimer = null;

	private Timer saveMoviePositionTimer = null;
	private Timer authenticationHeartbeatTimer = null;

	private AkamaiPlayer player;
	private PlayerContainer playerContainer;
	private SurfaceContainer surfaceContainer;
	private View infoButton;
	/**
	 * True from onPause until the next onResume; onPlaybackFinish checks it so no next video is
	 * loaded while the fragment is paused.
	 */
	private boolean isFragmentPausing = false;
	/**
	 * Only ever set to true, in closePlayer, so once closing starts a finished video never leads
	 * to another one.
	 */
	private boolean playerClosing = false;

	/**
	 * Null until LoadMediaAction reports success; holds the playlist cursor that loadNextPlayUrl
	 * advances and the playable whose position is saved.
	 */
	private PlaylistContext pContext;

	private OrientationEventListener orientationListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Tracer.d("--onCreate()--", Tracer.TT.PLAYER);
		Tracer.d("onCreate() player", Tracer.TT.FRAGMENTS);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The screen name is pushed only when a playable is set, since the title comes from it.
		if (app.posture().activePlayable.isFilled())
			EpixTagManager.instance().pushScreenName("Player: " + app.posture().activePlayable.get().getTitle());
	}

	@Override
	public void onDestroy() {
		// Timers are cancelled first so none of their tasks runs against the destroyed player.
		cleanAllTimers();
		if (player != null) {
			player.stop();
			player.destroy();
		}
		// Sensor orientation is restored only when no playable remains active, for example after
		// closePlayer cleared it.
		if (app.posture().activePlayable.isClear())
			LayoutUtils.useSensorOrientation(context);
		app.setFullscreen(false);
		if (orientationListener != null)
			orientationListener.disable();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		isFragmentPausing = false;
		// Paired with unwatch in onPause, so posture commits reach the player only while the
		// fragment is resumed.
		app.posture().watch(postureWatcher);
		loadMedia();
		// Unlike onStart, this calls get() without an isFilled check, so resuming expects an
		// active playable.
		EpixTagManager.instance().pushMovieName(app.posture().activePlayable.get());
		startAuthenticationHeartbeat();
	}

	@Override
	public void onPause() {
		Tracer.d("onPause()", Tracer.TT.PLAYER);
		isFragmentPausing = true;
		app.posture().unwatch(postureWatcher);
		// Only a playing or paused player is stopped; onResume later reloads the media from the
		// start of the playlist flow.
		if (player.isPlaying() || player.isPaused()) {
			player.stop();
		}
		cleanAllTimers();
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		// Inflate the object and set layout params
		playerContainer = (PlayerContainer) inflater.inflate(R.layout.player_pane, container, false);
		playerContainer.setLayoutParams(LayoutUtils.LinearLayout.getMatchParent());
		surfaceContainer = (SurfaceContainer) playerContainer.findViewById(R.id.surface_container);

		// The player
		player = new AkamaiPlayer(app, context, playerContainer) {
			@Override
			public void setFullscreen(boolean flag) {
				PlayerPaneV2.this.app.setFullscreen(flag);
				PlayerPaneV2.this.app.posture().isActionBarOverflowOpen.clear().commit();
			}

			@Override
			public boolean isFullscreen() {
				return LayoutUtils.isFullscreen(PlayerPaneV2.this.context);
			}
		};
		player.setEventListener(simplePlayerListener);
		// Fullscreen is allowed only while no primary navigation is active, on top of the drawer's
		// own rule.
		player.initViews(new EpixPlayerDrawer(playerContainer) {
			@Override
			public boolean allowedToFullscreen() {
				return PlayerPaneV2.this.app.posture().activePrimaryNav.isClear() && super.allowedToFullscreen();
			}
		});
		// Runs about every 7000 ms of playback; the position is saved only for the final video of
		// the playlist, so earlier clips never overwrite the movie's saved position.
		player.registerPlaybackTimer(7000, new Runnable() {
			@Override
			public void run() {
				// Save movie position every ~7sec when playing only last or single video
				if (pContext != null && pContext.isFinalVideo()) {
					// Read here, before the async action, so the stored value matches the moment
					// the timer fired.
					final int secondsToSave = player.getPositionSeconds();
					doAsync(new EpixLoaderManager.SimpleAsyncAction() {
						@Override
						public void doThrowawayAction() throws Exception {
							stash().setMoviePosition(pContext.playable, secondsToSave);
						}

						// Save failures are ignored; the next tick about 7 seconds later tries
						// again.
						@Override
						public void onActionFail(Exception e) {
						}
					});
				}
			}
		}, true);

		// Find the info button
		infoButton = playerContainer.findViewById(R.id.player_control_info);

		// Applies orientation-dependent layout once the views exist; onConfigurationChanged calls
		// it again on each rotation.
		onViewsAndOrientationReady();

		return playerContainer;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Tracer.d("onConfigurationChanged() player orientation=" + newConfig.orientation, Tracer.TT.PLAYER, Tracer.TT.FRAGMENTS);
		super.onConfigurationChanged(newConfig);
		onViewsAndOrientationReady();
	}

	/**
	 * Execute this once all the views have been found and the orientation has been reset.
	 */
	private void onViewsAndOrientationReady() {
		boolean isPortrait = LayoutUtils.isPortrait(context);
		player.updateViews(isPortrait);
		playerContainer.requestLayout();

		// Set slider pane sizing and placement
		if (isPortrait) {
			infoButton.setVisibility(View.GONE);
			app.detailPaneSlider().setLowestState(SliderModel.SlideState.MINIMIZED);

			EpixTagManager.instance().pushDisplayPortrait();
		} else {
			infoButton.setVisibility(View.VISIBLE);
			app.detailPaneSlider().setLowestState(SliderModel.SlideState.HIDDEN);

			EpixTagManager.instance().pushDisplayLandscape();
		}
		// A maximized slider is left as it is; otherwise it drops to the lowest state just set.
		if (!app.detailPaneSlider().isMaximized()) {
			if (isPortrait)
				app.detailPaneSlider().minimize();
			else
				app.detailPaneSlider().hide();
		}

		// Watch the device orientation while a fixed orientation is requested
		int reqOrientation = context.getRequestedOrientation();
		// A listener is built only when a fixed orientation has been requested, replacing the
		// previous one on each call.
		if (reqOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
				&& reqOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR){
			orientationListener = new PlayerOrientationEventListener(context);
		}

	}

	/*
	 * Applies posture changes to the player and its drawer.
	 */
	public PostureWatcher postureWatcher = new PostureWatcher() {
		@Override
		public void invoke(Posture posture) {

			// Only dirty fields are acted on, so each commit applies just what changed.
			if (posture.isPlaying.isDirty()) {
				Tracer.v("posture isPlaying=" + posture.isPlaying.get(), Tracer.TT.PLAYER);
				// Ignore posture changes while there is no player or it is seeking
				if (player == null || player.isSeeking()) {
					return;
				}
				if (posture.isPlaying.get()) {
					player.resume();
				} else {
					player.pause();
				}
			}

			if (posture.showCaptions.isDirty()) {
				player.updateShowCaptions(posture.showCaptions.get(), true);
			}

			if (posture.isFullscreen.isDirty()) {
				Tracer.d("Posture, isFullscreen update=" + posture.isFullscreen.get(), Tracer.TT.PLAYER);
			}

			// Controls are scheduled to hide once the primary navigation is cleared.
			if (posture.activePrimaryNav.isDirty() && posture.activePrimaryNav.isClear()) {
				player.drawer.postHideControls();
			}

			// A new start position shows the controls with that position drawn against the
			// playable's full duration.
			if (posture.startingPlaybackStartMillis.isDirty()) {
				player.drawer.showControls();
				player.drawer.drawPlaybackPosition(posture.startingPlaybackStartMillis.get(), posture.activePlayable.get().getDurationMillis());
			}

			// Re-checks authentication when notified; a false result or any failure closes the
			// player.
			if (posture.notifyAuthenticationChange.isDirty() &&
					posture.activePlayable.get().requiresAuthentication()) {
				doAsync(new EpixLoaderManager.AsyncAction<Boolean>() {
					@Override
					public Boolean doAction() throws Exception {
						return stash().ensureAuthenticated();
					}

					@Override
					public void onActionSuccess(Boolean result) {
						if (!result) {
							closePlayer();
						}
					}

					@Override
					public void onActionFail(Exception e) {
						closePlayer();
					}
				});
			}
		}
	};

	private IPlayerListener simplePlayerListener = new IPlayerListener() {
		@Override
		public void onPlayerLoading() {
		}

		@Override
		public void onBufferingStart() {
			startCountingBufferTimeout();
		}

		@Override
		public void onBufferingEnd() {
			stopCountingBufferTimeout();
			// Brings the player back in line with the posture once buffering ends: if the posture
			// says paused while the player plays, it is paused, and the reverse resumes it.
			if (player.isPlaying() != app.posture().isPlaying.get()) {
				if (app.posture().isPlaying.get()) {
					player.resume();
				} else {
					player.pause();
				}
			}
		}

		@Override
		public void onPlaybackStart() {
			// Unlocking lets SurfaceContainer size itself from the real video dimensions while a
			// video plays.
			surfaceContainer.unlockVideoDimensions();

			// Track the position playback started from
			EpixTagManager.instance().pushStartMovie((int) TimeUnit.MILLISECONDS.toSeconds(app.posture().startingPlaybackStartMillis.get()));
		}

		@Override
		public void onPlaybackFinish() {
			// Locking makes the surface fall back to its stored aspect ratio between videos.
			surfaceContainer.lockVideoDimensions();
			// Play next, or exit if all done
			if (!isFragmentPausing && !playerClosing) {
				loadNextPlayUrl();
			}
		}

		@Override
		public void onPlaybackResume() {
		}

		@Override
		public void onPlaybackPause() {
			EpixTagManager.instance().pushPauseMovie(player.getPositionSeconds());
		}

		@Override
		public void onError(int errorCode) {
			String errCodeStr = "UNKNOWN";
			String codeTagStr = "";

			// Maps codes 0 to 6 to a log name and an alert tag; any other code keeps UNKNOWN with
			// an empty tag.
			switch (errorCode) {
				case 0:		errCodeStr = "ERROR_SUCCESS";
					codeTagStr = null;							break;
				case 4:		errCodeStr = "ERROR_FORMAT_UNKNOWN";
					codeTagStr = "#EA101";			 			break;
				case 2:			errCodeStr = "ERROR_NETWORK_RESOURCE_DONT_EXIST";
					codeTagStr = "#EA102";							break;
				case 1:			errCodeStr = "ERROR_NETWORK_UNAVAILABLE";
					codeTagStr = null;									break;
				case 3:		errCodeStr = "ERROR_NETWORK_SECURITY_ISSUE";
					codeTagStr = "#EA103";				break;
				case 5: errCodeStr = "ERROR_RESOURCES_ISSUE";
					codeTagStr = "#EA104";								break;
				case 6:				errCodeStr = "ERROR_TS_SEGMENT_INVALID";
					codeTagStr = "#EA105";							break;
			}

			Tracer.e("onError(): code=" + errCodeStr, Tracer.TT.PLAYER);

			// Show error message
			if (errorCode == 1) {
				Alerts.alertError(new NoNetworkException(""));
			} else {
				Alerts.alertError(new PlayerException(codeTagStr));
			}

			closePlayer();
		}

		@Override
		public void onPositionUpdate() {}

		@Override
		public void onVideoViewSizeSet() {
			// View sizing updates
			playerContainer.requestLayout();
		}

		@Override
		public void onSeekSuccess() {
		}

		@Override
		public void onRewind(long newPositionMillis) {
			EpixTagManager.instance().pushRewindMovie((int) TimeUnit.MILLISECONDS.toSeconds(newPositionMillis));
		}

		@Override
		public void onStartScrub() {
			app.posture().clearFocus();
			EpixTagManager.instance().pushStartScrub(player.getPositionSeconds());
		}

		@Override
		public void onStopScrub(long newPositionMillis) {
			// Ending a scrub always sets the posture to playing, which the watcher turns into a
			// resume unless the player is still seeking.
			app.posture().isPlaying.set(true).commit();
			EpixTagManager.instance().pushStopScrub((int) TimeUnit.MILLISECONDS.toSeconds(newPositionMillis));
		}

		@Override
		public void onRootViewTouch() {
			app.posture().clearFocus();
		}
	};

	/**
	 * Loads the playlist for the active playable and starts playback.
	 */
	private void loadMedia() {
		Tracer.i("loadMedia()", Tracer.TT.PLAYER);

		surfaceContainer.setMessage("Loading..");

		IPlayable playable = app.posture().activePlayable.get();

		new LoadMediaAction(this, playable, new IReturnCallback<Long, Boolean>() {
			@Override
			public Boolean invoke(Long startMillis) {
				// True when the start point sits too near the end: within the last 2 minutes for a
				// saved position, or the last 10 seconds otherwise, and never when the player was
				// created from init. Example: duration 3,600,000 ms with a saved position and
				// start 3,500,000 gives 3,500,000 > 3,480,000, so true.
				return !app.playerCreatedFromInit && ((playable.hasSavedPosition() &&
						startMillis > (playable.getDurationMillis() - (2 * 60 * 1000))) ||
						(!playable.hasSavedPosition() &&
								startMillis > (playable.getDurationMillis() - (10 * 1000))));
			}
		}, new IReturnCallback<Long, Boolean>() {
			@Override
			public Boolean invoke(Long startMillis) {
				// True only for a positive saved start outside init; a start of 0 gives false.
				return !app.playerCreatedFromInit &&
						playable.hasSavedPosition() && startMillis > 0;
			}
		}, new ITypedCallback<PlaylistContext>() {
			@Override
			public void invoke(PlaylistContext pContext) {
				Tracer.i("loadMedia(): onSuccess()", Tracer.TT.PLAYER);
				PlayerPaneV2.this.pContext = pContext;
				loadNextPlayUrl();
			}
		}, new ITypedCallback<Exception>() {
			@Override
			public void invoke(Exception result) {
				Tracer.w("loadMedia(): onFail()", Tracer.TT.PLAYER);
				closePlayer();
			}
		}).execute();
	}

	private void loadNextPlayUrl() {
		PlaylistContext.VideoContext vContext = pContext.getNextVideo();
		// A null next video means every video of the playlist has been played.
		if (vContext == null) {
			doAsync(new EpixLoaderManager.SimpleAsyncAction() {
				@Override
				public void doThrowawayAction() throws Exception {
					app.stash().resetMoviePosition(pContext.playable);
				}
			});

			// All videos of the playlist have been played
			EpixTagManager.instance().pushMovieComplete(player.getPositionSeconds());
			closePlayer();
		} else {
			int startSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(vContext.startMillis);
			// Logs only the URL from its last slash onward and the start in whole seconds, so
			// 90,500 ms becomes 90.
			Tracer.i("playUrl(): " + vContext.playUrl.substring(vContext.playUrl.lastIndexOf("/")) 
					+ " " + startSeconds, Tracer.TT.PLAYER);
			player.playUrl(vContext.playUrl, startSeconds, vContext.captionsUrl);
		}
	}

	private void closePlayer() {
		Tracer.v("save - close");
		// Set before posting, so a playback finish that arrives before the runnable runs does not
		// start another video.
		playerClosing = true;

		// Posted to the UI thread because timer tasks call this from the timer's own thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Tracer.i("closePlayer()", Tracer.TT.PLAYER);
				cleanAllTimers();
				player.stop();
				app.posture().activePlayable.clear().commit();
			}
		});
	}

	private void startCountingBufferTimeout() {
		// Cancels any earlier countdown so only one buffering timeout is pending at a time.
		stopCountingBufferTimeout();
		bufferTimer = new Timer();
		// Fires after 2 * 60 * 1000 = 120,000 ms, alerting and closing the player if buffering has
		// not ended by then.
		bufferTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Alerts.alertError(R.string.error_bufferingTimeout);
				closePlayer();
			}
		}, 2 * 60 * 1000);
	}

	private void stopCountingBufferTimeout() {
		cleanTimer(bufferTimer);
	}

	/**
	 * - Re-authenticates every 23 hours while a playable requiring authentication is active
	 */
	private void startAuthenticationHeartbeat() {
		// Only playables that require authentication get a heartbeat.
		if (app.posture().activePlayable.isClear() ||
				!app.posture().activePlayable.get().requiresAuthentication())
			return;

		// Cancelling before replacing keeps at most one heartbeat timer for this pane.
		if (authenticationHeartbeatTimer != null) {
			authenticationHeartbeatTimer.cancel();
		}
		authenticationHeartbeatTimer = new Timer();
		authenticationHeartbeatTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				doAsync(new EpixLoaderManager.SimpleAsyncAction() {
					@Override
					public void doThrowawayAction() throws Exception {
						stash().authenticate();
					}
				});
				// Each Timer here runs its task once, so calling back in starts a fresh cycle of
				// 23 * 60 * 60 * 1000 = 82,800,000 ms.
				startAuthenticationHeartbeat();
			}
		}, 23 * 60 * 60 * 1000L);
	}

	private void cleanTimer(Timer timer) {
		if (timer != null) {
			timer.cancel();
			// Purge drops cancelled tasks from the timer's queue; the field keeps the cancelled
			// timer until a start method replaces it.
			timer.purge();
		}
	}

	private void cleanAllTimers() {
		cleanTimer(saveMoviePositionTimer);
		cleanTimer(bufferTimer);
		cleanTimer(authenticationHeartbeatTimer);
	}
}
