/*
 * Hosts the video player as a fragment that plays the posture's active playable. On resume it
 * starts watching the shared posture, loads a playlist context through LoadMediaAction, then plays
 * the playlist's videos in order through loadNextPlayUrl, advancing each time a video finishes
 * until none remain. Posture changes (play/pause, captions, navigation, authentication) drive the
 * ExoPlayerWrapper, and player events flow back into posture, tag-manager analytics, saved
 * positions and the end card. onPause stops watching and cancels the timers, and closePlayer ends
 * the session by clearing activePlayable.
 */
package com.norrivan.epix.parts.player;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrivan.epix.AppboyManager;
import com.norrivan.epix.EpixTagManager;
import com.norrivan.epix.R;
import com.norrivan.epix.core.Alerts;
import com.norrivan.epix.core.loading.EpixLoaderManager;
import com.norrivan.epix.core.loading.EpixPriority;
import com.norrivan.epix.core.posture.Posture;
import com.norrivan.epix.core.posture.PostureWatcher;
import com.norrivan.epix.core.ui.EpixFragment;
import com.norrivan.epix.model.EpisodePointer;
import com.norrivan.epix.model.IPlayable;
import com.norrivan.epix.model.MediaItemPointer;
import com.norrivan.epix.model.Movie;
import com.norrivan.epix.model.SetMoviePositionArgs;
import com.norrivan.epix.model.VideoExtra;
import com.norrivan.epix.model.exceptions.EpixError;
import com.norrivan.epix.model.exceptions.generic.NoNetworkException;
import com.norrivan.epix.parts.detail.SliderModel;
import com.norrivan.epix.parts.player.epixPlayer.EpixPlayerDrawer;
import com.norrivan.epix.parts.player.epixPlayer.ExoPlayerError;
import com.norrivan.epix.parts.player.epixPlayer.IPlayerListener;
import com.norrivan.epix.parts.player.epixPlayer.players.ExoPlayerWrapper;
import com.norrivan.epix.support.IReturnCallback;
import com.norrivan.epix.support.ITypedCallback;
import com.norrivan.epix.support.LayoutUtils;
import com.norrivan.epix.support.ObjectUtils;
import com.norrivan.epix.support.Tracer;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class PlayerPane extends EpixFragment {

	private PlayerContainer playerContainer;
	private ExoPlayerWrapper player;
	private View infoButton;
	
	private PlaylistContext pContext;
	/**
	 * -1 means the fragment is not paused; onPause stores the live position here so the playback
	 * timer saves that value instead of asking the stopped player, and onResume resets it.
	 */
	private int pausedPositionSeconds = -1;
	private Timer authenticationHeartbeatTimer = null;
	private Timer bufferTimer = null;
	/**
	 * Set in onPause and cleared in onResume so a finish event caused by stopping the player
	 * during pause does not advance the playlist.
	 */
	private boolean isFragmentPausing = false;
	/**
	 * Set by closePlayer so that the finish event produced by its own stop() does not start the
	 * next video.
	 */
	private boolean playerClosing = false;

	private EndCard endCard;
	/**
	 * Reset by loadMedia and set by checkEndCard, so the end card appears at most once per loaded
	 * media even after the user dismisses it.
	 */
	private boolean hasShownEndCardForMedia;

	/**
	 * Created by orientLayout only while the activity has a forced orientation, and disabled in
	 * onDestroy.
	 */
	private PlayerOrientationEventListener orientationListener;

    /**
     * Reacts only to posture fields marked dirty; each block handles one field, and the final
     * block runs on every notification.
     */
    public PostureWatcher postureWatcher = new PostureWatcher() {
        @Override
        public void invoke(Posture posture) {
            if (posture.isPlaying.isDirty()) {
                Tracer.v("posture isPlaying=" + posture.isPlaying.get(), Tracer.TT.PLAYER);

                //do not attempt to pause/play while still seeking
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


            if (posture.activePrimaryNav.isDirty()) {
                if (posture.activePrimaryNav.isClear()) {
                    player.drawer.postHideControls();
                }
            }

            // A new starting position shows the controls and draws that position against the
            // active playable's duration.
            if (posture.startingPlaybackStartMillis.isDirty()) {
                player.drawer.showControls();
                player.drawer.drawPlaybackPosition(posture.startingPlaybackStartMillis.get(), posture.activePlayable.get().getDurationMillis());
            }

            // Only playables that require authentication re-check the user; the check runs in the
            // background and closes the player when there is no user or the check throws.
            if (posture.notifyAuthenticationChange.isDirty()) {
                if (posture.activePlayable.get().requiresAuthentication()) {
                    PlayerPane.this.doAsync(new EpixLoaderManager.AsyncAction<Boolean>() {
                        @Override
                        public Boolean doAction() throws Exception {
                            return stash().ensureHasUser();
                        }

                        @Override
                        public void onActionSuccess(Boolean hasUser) {
                            if (!hasUser) {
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

			// Runs on every notification regardless of dirty flags: unless the playable is a
			// VideoExtra, any mismatch between the active playable and the active full movie asks
			// the app to play the active media.
			IPlayable activePlayable = posture.activePlayable.get();
			if (!(activePlayable instanceof VideoExtra) && !ObjectUtils.equals(posture.activeFullMovie.get(), activePlayable)) {
				app.playActiveMedia();
			}
        }
    };
    
    private IPlayerListener simplePlayerListener = new IPlayerListener() {
    	
		@Override
		public void onPlayerLoading() {
			// Seeking is disabled while loading; only onPlaybackStart of the final video turns it
			// back on.
			player.drawer.seekBar().setTouchable(false);
		}

		@Override
		public void onBufferingStart() {
			
			// Arms a two-minute timeout that closes the player if buffering never ends.
			startCountingBufferTimeout();
		}
		

		@Override
		public void onBufferingEnd() {
			
			stopCountingBufferTimeout();
			
			// Posture is the source of truth after buffering: if the player's playing state
			// disagrees with posture.isPlaying, the player is resumed or paused to match.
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
			// Reports the start position in whole seconds, truncating the milliseconds; for
			// example 95,500 ms is pushed as 95.
			EpixTagManager.instance().pushStartMovie((int)TimeUnit.MILLISECONDS.toSeconds(app.posture().startingPlaybackStartMillis.get()));
	        final Movie activeFullMovie = app.posture().activeFullMovie.get();

	        // Seeking and the engagement events apply only when the playlist context reports the
	        // final video; the movie is captured now and logged 7000 ms later through a Handler on
	        // the current thread's looper.
	        if(pContext.isFinalVideo()) {
				// only set this when it starts to play.
				player.drawer.seekBar().setTouchable(true);
                Handler h = new Handler();
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        PlayerPane.this.doAsync(new EpixLoaderManager.SimpleAsyncAction() {
                            @Override
                            public void doThrowawayAction() throws Exception {
                                AppboyManager.instance().logPlayMovieEvent(activeFullMovie);
                                AppboyManager.instance().setRecentlyWatchedAttribute(activeFullMovie);
                            }

                            @Override
                            public void onActionFail(Exception e) {
                            }
                        });
                    }
                };
				h.postDelayed(r, 7000);
            }

			// Playback may start while posture says paused, so the player is paused immediately to
			// stay in line with posture.
			if (!app.posture().isPlaying.get()) {
				player.pause();
			}
		}

		@Override
		public void onPlaybackFinish() {
			
			// With the end card showing, a finish resets the saved position, reports completion
			// and moves posture to the next episode; otherwise, unless pausing or closing, the
			// player stops and the next playlist video is requested.
			if (endCard.isShowing()) {
				
				endCard.hide();
				finishPlayback();
				loadNextMedia();
				
			} else if (!isFragmentPausing && !playerClosing) {

				if (pContext != null) { //pContext could be null depending what events occur and what are the timing of said events
					player.stop();
					loadNextPlayUrl();
				}
			}
		}

		@Override
		public void onPlaybackResume() {
			// Videos other than the final one keep the seek bar untouchable after resume and
			// pause.
			if (!pContext.isFinalVideo()) {
				player.drawer.seekBar().setTouchable(false);
			}
		}

		@Override
		public void onPlaybackPause() {
			EpixTagManager.instance().pushPauseMovie(player.getPositionSeconds());
			if (!pContext.isFinalVideo()) {
				player.drawer.seekBar().setTouchable(false);
			}

		}

		@Override
		public void onError(int errorType) {
			// Unlisted error types keep code "UNKNOWN" and an empty message code; the
			// network-unavailable case reports a NoNetworkException instead of using the message
			// code.
			String code = "UNKNOWN";
			String errorMessageCode = "";
			switch (errorType) {
			case ExoPlayerError.ERROR_NETWORK_UNAVAILABLE:
				code = "ERROR_NETWORK_UNAVAILABLE";
				errorMessageCode = null;
				break;
			case ExoPlayerError.ERROR_NETWORK_RESOURCE_DONT_EXIST:
				code = "ERROR_NETWORK_RESOURCE_DONT_EXIST";
				errorMessageCode = "#EA102";
				break;
			case ExoPlayerError.ERROR_NETWORK_SECURITY_ISSUE:
				code = "ERROR_NETWORK_SECURITY_ISSUE";
				errorMessageCode = "#EA103";
				break;
			}
			Tracer.e("onError(): code=" + code, Tracer.TT.PLAYER);
			
			if (errorType == ExoPlayerError.ERROR_NETWORK_UNAVAILABLE) {
				Alerts.alertError(new NoNetworkException(""));
			} else {
				Alerts.alertError(new PlayerException(errorMessageCode));
			}
			// Every error, whatever its type, ends the session.
			closePlayer();
		}

		@Override
		public void onPositionUpdate() {
			// The end card is checked on each position update, but only for the final video.
			if (pContext.isFinalVideo()) {
				checkEndCard();
			}
		}

		@Override
		public void onVideoViewSizeSet() {
			playerContainer.requestLayout();
		}

		@Override
		public void onSeekSuccess() {
			// After a seek, posture is set to match the player's actual paused state.
			app.posture().isPlaying.set(!player.isPaused()).commit();			
		}

		@Override
		public void onRewind(long newPositionMillis) {
			EpixTagManager.instance().pushRewindMovie((int)TimeUnit.MILLISECONDS.toSeconds(newPositionMillis));
		}

		@Override
		public void onStartScrub() {
            app.posture().clearFocus();
			EpixTagManager.instance().pushStartScrub(player.getPositionSeconds());
		}
		
		@Override
		public void onStopScrub(long newPositionMillis) {
			// Ending a scrub always asks posture to resume playback.
			app.posture().isPlaying.set(true).commit();
			EpixTagManager.instance().pushStopScrub((int)TimeUnit.MILLISECONDS.toSeconds(newPositionMillis));
		}

        @Override
        public void onFullscreen() {
			player.drawer.postHideControls();

			// Forcing landscape triggers onConfigurationChanged, which re-runs orientLayout to lay
			// the player out fullscreen.
			LayoutUtils.forceLandscape(context);
            app.posture().clearFocus();
        }

		@Override
		public void onNoFullscreen() {
			player.drawer.postHideControls();

			LayoutUtils.forcePortrait(context);
            app.posture().clearFocus();
		}

        @Override
        public void onRootViewTouch() {
            app.posture().clearFocus();
        }

        @Override
        public void onToggleCaptions(boolean enabled) {
            app.posture().clearFocus();
        }
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Tracer.d("--onCreate()--", Tracer.TT.PLAYER);
    	Tracer.d("onCreate() player", Tracer.TT.FRAGMENTS);
		super.onCreate(savedInstanceState);
	}
	
	@Override
    @Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {

        // The inflated root is kept because orientLayout, the drawer and the size-change callback
        // all work on it.
        playerContainer = (PlayerContainer)inflater.inflate(R.layout.exo_player_pane, container, false);
        playerContainer.setLayoutParams(LayoutUtils.LinearLayout.getMatchParent());

		// initialize the player
		PlayerSurfaceContainer exoPlayerSurface = (PlayerSurfaceContainer)playerContainer.findViewById(R.id.exo_player_surface_container);
        player = exoPlayerSurface.getPlayer();

        player.setEventListener(simplePlayerListener);
        // Fullscreen is allowed only when no primary navigation is open and a playable is active,
        // in addition to the drawer's own rule.
        player.initViews(new EpixPlayerDrawer(playerContainer) {
			@Override
			public boolean allowedToFullscreen() {
				return app.posture().activePrimaryNav.isClear()
						&& !app.posture().activePlayable.isClear()
						&& super.allowedToFullscreen();
			}
		});

		// Every 7000 ms during the final video the position is saved in the background at
		// heartbeat priority; the counter pushes a play event every 20th tick, that is every 140
		// seconds, and then restarts from zero.
		player.registerPlaybackTimer(7000, new Runnable() {

        	private int gtmTickCounter = 0;
			@Override
			public void run() {
				if (pContext != null && pContext.isFinalVideo()) {
					boolean isPausing = pausedPositionSeconds != -1;
					// Uses the position stored by onPause when set, because the player has been
					// stopped by then.
					final int secondsToSave = isPausing ? pausedPositionSeconds : player.getPositionSeconds();
					gtmTickCounter++;
					if(gtmTickCounter>=20)
					{
						EpixTagManager.instance().pushPlayMovie(secondsToSave);
						gtmTickCounter=0;
					}
					PlayerPane.this.doAsync(new EpixLoaderManager.SimpleAsyncAction() {
						@Override
						public void doThrowawayAction() throws Exception {
							stash().setMoviePosition(pContext.playable, secondsToSave, SetMoviePositionArgs.PlaybackDevice.device);
						}

						@Override
						public void onActionFail(Exception e) {	}

						@Override
						public EpixPriority getPriority() {
							return EpixPriority.HEARTBEAT;
						}
					});
				}
			}
		}, true);

		infoButton = playerContainer.findViewById(R.id.player_control_info);
		infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info button toggles the detail slider; orientLayout shows it only in
                // landscape.
                if (app.detailPaneSlider().isShowing()) {
                    app.detailPaneSlider().hide();
                } else {
                    app.detailPaneSlider().clean();
                    app.detailPaneSlider().show();
                }
                app.posture().clearFocus();
            }
        });

		endCard = (EndCard)playerContainer.findViewById(R.id.exo_player_end_card);
		endCard.setListener(new EndCard.EndCardListener() {

			@Override
			public void onHide() {
		        // Hiding the end card re-enables the controls that showEndCard disabled.
		        player.drawer.setControlsDisabled(false);
			}

			@Override
			public void onNext() {
				loadNextMedia();
			}
		});

        orientLayout();

        return playerContainer;
	}

    @Override
    public void onStart() {
        super.onStart();

        // The screen name is pushed only when a playable is active, since its title is needed.
        if (app.posture().activePlayable.isFilled()) {
            EpixTagManager.instance().pushScreenName("Player: " + app.posture().activePlayable.get().getTitle());
        }
    }

    @Override
	public void onResume() {
        Tracer.i("pContext=" + pContext);

		pausedPositionSeconds = -1;
		super.onResume();
		isFragmentPausing = false;
        // The watcher is registered before loadMedia so posture changes made while loading reach
        // the player.
        app.posture().watch(postureWatcher);
        loadMedia();
		EpixTagManager.instance().pushMovieName(app.posture().activePlayable.get());
		// Heartbeat timers are cancelled in onPause, so each resume starts a fresh one.
		startAuthenticationHeartbeat();
	}

	@Override
	public void onPause() {
		// Captured before stopping the player, so the playback timer and later saves see the real
		// position.
		pausedPositionSeconds = player.getPositionSeconds();
		Tracer.d("onPause()", Tracer.TT.PLAYER);
		isFragmentPausing = true;

		player.savePlayState();
		// The player is paused and stopped only if it is playing; a user-paused player is left as
		// it is.
		if(player.isPlaying()) {  //someone can pause though the pause button
			player.pause();
			player.stop();
		}

        app.posture().unwatch(postureWatcher);
		cleanAllTimers();

		super.onPause();
	}
	

	@Override
	public void onDestroy() {
		cleanAllTimers();

		if (player != null) {
			player.destroy();
		}

		//if we are closing the player while in landscape, need to manually re-portrait
		if (app.posture().activePlayable.isClear()) {
			LayoutUtils.useSensorOrientation(context);
		}

		app.setFullscreen(false);

		if (orientationListener != null) {
            orientationListener.disable();
        }

		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
    	Tracer.d("onConfigurationChanged() player orientation=" + newConfig.orientation, Tracer.TT.PLAYER, Tracer.TT.FRAGMENTS);
		super.onConfigurationChanged(newConfig);
		orientLayout();
	}

	/**
	 * Lays out player, container, end card, info button and detail slider for the current
	 * orientation; landscape always means fullscreen.
	 */
	private void orientLayout() {
		final boolean isPortrait = LayoutUtils.isPortrait(context);

		//if not portrait, then we are in full screen
        boolean willFullscreen = false;
        if (!isPortrait) {
            willFullscreen = true;
        }
        player.orientLayout(isPortrait, willFullscreen);
		playerContainer.orientLayout(isPortrait);
        endCard.relayout();

        if (isPortrait) {
            LayoutUtils.setFullscreen(context, false);

			infoButton.setVisibility(View.GONE);
			app.detailPaneSlider().setLowestState(SliderModel.SlideState.MINIMIZED);

            EpixTagManager.instance().pushDisplayPortrait();
		} else {
			infoButton.setVisibility(View.VISIBLE);
			app.detailPaneSlider().setLowestState(SliderModel.SlideState.HIDDEN);

            EpixTagManager.instance().pushDisplayLandscape();
            //hide actionBar popup
            app.posture().isActionBarOverflowOpen.set(false);
			// Landscape closes any primary navigation; while the watcher is registered this commit
			// makes it post hiding the controls.
			app.posture().activePrimaryNav.clear().commit();
		}

        // there is a case where we do not want the orientation change to change the slider state
        // but only if the slider is minimized on orientation changes. for all other cases making
        // sure the slider is hidden (for landscape) or minimized fro portrai on oreintation change is
        // what we want
		if (!app.detailPaneSlider().isMaximized()) {
            if (isPortrait) {
                app.detailPaneSlider().minimize();
            } else {
                app.detailPaneSlider().hide();
            }
		}


		//if we are set to landscape, add in the listener.
		//if not, DO NOT use the orientation event, it will conflict with forced portrait and the movie may automatically go to landscape when the phone is held in landscape
        int reqOrientation = context.getRequestedOrientation();
        // The orientation listener is attached only when an orientation has been requested, such
        // as after forceLandscape or forcePortrait.
        if (reqOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED && reqOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
            orientationListener = new PlayerOrientationEventListener(context);
        }

	}

	private void loadMedia() {
		Tracer.i("loadMedia()", Tracer.TT.PLAYER);
		
        player.drawer.setMessage(getString(R.string.playerPane_loading));
		
		final IPlayable playable = app.posture().activePlayable.get();
		
		hasShownEndCardForMedia = false;
		
		new LoadMediaAction(this, playable, SetMoviePositionArgs.PlaybackDevice.device, new IReturnCallback<Long, Boolean>() {
			@Override
			public Boolean invoke(Long startMillis) {
				// True when the duration is known, the player was not created from init, and the
				// start lies within the last 120 s of a saved position or the last 10 s otherwise;
				// for example, a duration of 3,600,000 ms with a saved start of 3,500,000 ms
				// passes, since it exceeds 3,480,000.
				return (playable.getDurationMillis() > 0 &&
				        !PlayerPane.this.app.playerCreatedFromInit &&

						((playable.hasSavedPosition() && startMillis > playable.getDurationMillis() - 120000L) ||
						(!playable.hasSavedPosition() && startMillis > playable.getDurationMillis() - 10000L)));
			}
		}, new IReturnCallback<Long, Boolean>() {
			@Override
			public Boolean invoke(Long startMillis) {
				// True only for a positive saved start, when the player was not created from init
				// and is not currently playing.
				return !PlayerPane.this.app.playerCreatedFromInit && playable.hasSavedPosition() && startMillis > 0 && !player.isPlaying();
			}
		}, new ITypedCallback<PlaylistContext>() {
			@Override
			public void invoke(PlaylistContext pContext) {
				Tracer.i("loadMedia(): onSuccess(): playlistSize=" + pContext.playlist.prerolls.size(), Tracer.TT.PLAYER);
				// Stored before loadNextPlayUrl, which requires a non-null playlist context.
				PlayerPane.this.pContext = pContext;
				loadNextPlayUrl();
			}
		}, new ITypedCallback<Exception>() {
			@Override
			public void invoke(Exception e) {
				Tracer.w("loadMedia(): onFail()", Tracer.TT.PLAYER);
				closePlayer();			
			}
		}).execute();
	}
	
	/**
	 * Checks if the movie is close being finished. If it is, make the endcard able to show
	 */
	private void checkEndCard() {
		
		if (!app.posture().activeFullMovie.isClear()) {
			Movie movie = app.posture().activeFullMovie.get();
			MediaItemPointer currentMediaItem = app.posture().activeMediaItem.get();
			if (currentMediaItem instanceof EpisodePointer) {
				if (((EpisodePointer)currentMediaItem).nextEpisode instanceof EpisodePointer) {
					EpisodePointer nextEpisodePointer = ((EpisodePointer)currentMediaItem).nextEpisode;

					// skipToNextItem is in seconds; 0 falls back to the duration minus 22 seconds,
					// so 2,700,000 ms gives 2678 seconds.
					double skipToNextItem = movie.skipToNextItem;
					if (skipToNextItem == 0) {
						skipToNextItem = (movie.getDurationMillis() - 20000L - 2000L)/1000L;	
					}
										
					// The card is offered only for an episode with a next episode, once playback
					// passes the threshold.
					if (player.getPositionSeconds() > skipToNextItem) {
						if (!endCard.isShowing() && !hasShownEndCardForMedia) {
							hasShownEndCardForMedia = true;
							showEndCard(nextEpisodePointer);
						}
					}
				}
			}
		}
	}
	
	private void showEndCard(MediaItemPointer nextMediaItem) {

		player.drawer.setControlsDisabled(true);
		
		IPlayable playable = app.posture().activePlayable.get();

		// The remaining time is clamped at zero; for example 2,700,000 − 2,690,500 = 9,500 ms
		// shows as 9 seconds.
		long dif = playable.getDurationMillis() - player.getPositionMillis();
		long timeLeftSeconds = Math.max(dif/1000, 0);
		endCard.show(nextMediaItem, timeLeftSeconds);
	}
	
	private void loadNextMedia() {
		
		Movie movie = app.posture().activeFullMovie.get();
		
		// Advances posture's active media item to the movie's next item when it is an episode
		// pointer, and commits so that watchers react.
		if (movie.nextItem instanceof EpisodePointer) {
			EpisodePointer nextEpisodePointer = (EpisodePointer)movie.nextItem;
		    if(nextEpisodePointer != null) {
				app.posture().activeMediaItem.set(nextEpisodePointer).commit();
		    }
		}
	}
	
	private void finishPlayback() {
		// Resets the saved position in the background so the finished movie does not resume near
		// its end, then reports completion at the current second.
		doAsync(new EpixLoaderManager.SimpleAsyncAction() {
			@Override
			public void doThrowawayAction() throws Exception {
				app.stash().resetMoviePosition(pContext.playable, SetMoviePositionArgs.PlaybackDevice.device);
			}
		});

        EpixTagManager.instance().pushMovieComplete(player.getPositionSeconds());
	}
	
	
	private void loadNextPlayUrl() {
		EpixError.verify(pContext != null, "trying to play next media while pContext is not initialized");
		
		// Each call advances the playlist; null means every video has been played, so playback is
		// finished and the player closes.
		PlaylistContext.VideoContext vContext = pContext.getNextVideo();		
		if (vContext == null) { //if there are no more videos, we've reached the end
			finishPlayback();
			closePlayer();
			return;
		} 
		
		player.playUrl(vContext.playUrl, vContext.startMillis, vContext.captionsUrl, app.posture().showCaptions.get());
	}

	
	private void closePlayer() {
		Tracer.v("save - close");
		// Set first so the finish event raised by the stop below is not treated as a normal end of
		// video.
		playerClosing = true;

		//it is possible to reach this method while still showing the endcard, so cleanup its timers
		endCard.cleanupTimers();

		// closePlayer is reached from Timer threads and async callbacks, so the player and posture
		// are only touched on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Tracer.i("closePlayer()", Tracer.TT.PLAYER);
				cleanAllTimers();
				player.stop();
				// Clearing activePlayable ends the session in posture; onDestroy checks this to
				// restore sensor orientation.
				app.posture().activePlayable.clear().commit();
			}
		});
	}
	
    /**
     * Cancels any pending timeout first so that only one is armed; a new Timer is needed because a
     * cancelled Timer cannot schedule again. It fires after 120,000 ms on the timer's own thread.
     */
    private void startCountingBufferTimeout() {
    	
    	stopCountingBufferTimeout();
    	
		bufferTimer = new Timer();
		bufferTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Alerts.alertError(R.string.error_bufferingTimeout);
				closePlayer();
			}
		}, 1000 * 60 * 2); //2 mintues
    }
    
    private void stopCountingBufferTimeout() {
    	cleanTimer(bufferTimer);
    }
   
    /**
     * Runs only for playables that require authentication; after 23 hours it refreshes the session
     * in the background and then calls itself, which cancels the current timer and schedules a new
     * one.
     */
    private void startAuthenticationHeartbeat() {    
		if (!app.posture().activePlayable.isClear() && app.posture().activePlayable.get().requiresAuthentication()) {

			if (authenticationHeartbeatTimer != null) {
				authenticationHeartbeatTimer.cancel();
			}

			authenticationHeartbeatTimer = new Timer(); //countdown timer for length of authentication,
			authenticationHeartbeatTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					PlayerPane.this.doAsync(new EpixLoaderManager.SimpleAsyncAction() {
						@Override
						public void doThrowawayAction() throws Exception {
							stash().fetchSession();
						}
					});
					startAuthenticationHeartbeat(); //restart the timer
				}
			}, 1000*60*60*23); //timer for 23 hours

		}
    }
    
	/**
	 * The cancelled timer stays referenced by its field, which is harmless because the start
	 * methods always create a new Timer.
	 */
	private void cleanTimer(Timer timer) {
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
	}
	
	/**
	 * Called from onPause, onDestroy and closePlayer, so the buffer and authentication timers
	 * never outlive the visible player.
	 */
	private void cleanAllTimers() {
		cleanTimer(bufferTimer);
		cleanTimer(authenticationHeartbeatTimer);
	}
}
