/*
 * Binds the player's control views inside a root view and keeps them in step with an EpixPlayer.
 * Button clicks, seek-bar drags and root-view touches call into the player, and the player calls
 * back to show messages, redraw buttons and move the scrub position. Views are looked up by id on
 * each access, and the optional buttons are wired only when the layout contains them. The control
 * bar auto-hides 4 seconds after postHideControls through a java.util.Timer whose task hops back
 * onto the UI thread. Hiding also enters fullscreen when the device is in landscape. The player
 * field must be set, as EpixPlayer.initViews does, before any control fires.
 */
package com.norrivan.epix.parts.player.epixPlayer;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norrivan.epix.EpixApp;
import com.norrivan.epix.R;
import com.norrivan.epix.parts.player.OVXPlayerContainer;
import com.norrivan.epix.parts.player.PlayerSeekBar;
import com.norrivan.epix.parts.player.PlayerSurfaceContainer;
import com.norrivan.epix.support.LayoutUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Draws the controls of an EpixPlayer.
 */
public class EpixPlayerDrawer {
	public EpixPlayer player;
	private View rootView;
	private boolean controlsDisabled;
	
	/**
	 * Rewind step in milliseconds: 30 * 1000 = 30000.
	 */
	private static final long THIRTY_SECONDS_REWIND = 30 * 1000;
	/**
	 * The pending auto-hide. postHideControls builds a new one each time, because a cancelled
	 * java.util.Timer cannot schedule again.
	 */
	private Timer fadeControlsTimer = null;

	
	public EpixPlayerDrawer(View rootView) {
        this.rootView = rootView;
		

		if (rewindButton() != null) {
		    rewindButton().setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v) {
		            // For example, at 95000 ms this seeks to 65000. At 20000 ms the result is
		            // -10000 and nothing happens; exactly 30000 gives 0, which is also skipped.
		            long newTime = (player.getPositionMillis() - THIRTY_SECONDS_REWIND);
		            
		            if (newTime > 0) {
		                player.seekTo(newTime);
		            }
		        }
		    });
		}
		
		if (playButton() != null) {
		    playButton().setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v) {
		        	player.resume();
		        }
		    });
		}
		
		if (pauseButton() != null) {
		    pauseButton().setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v) {
		        	player.pause();
		        }
		    });
		}

		if (ccButton() != null) {
		    ccButton().setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v) {
		            player.toggleCaptions();
		        }
		    });
		}
		
		if (seekBar() != null) {
		    seekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Progress is in milliseconds because drawPlaybackPosition sets max to the
                    // duration in ms.
                    player.onStopScrub(seekBar.getProgress());
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                    player.onStartScrub();
                }

                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Updates the position label live during a drag, for example progress 65000
                    // shows 00:01:05.
                    positionTimeCode().setText(formatTimeString(progress));
                }
            });
		}
		
		if (fullscreenButton() != null) {
		    fullscreenButton().setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v) {
		        	player.onFullscreen();
		        }
		    });
		}
		
		if (noFullscreenButton() != null) {
		    noFullscreenButton().setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v) {
		        	player.onNoFullscreen();
		        }
		    });
		}

		// Touching the root view reveals the controls. In fullscreen it also reapplies the
		// immersive flags and shows the action bar.
		rootView.setOnTouchListener(new View.OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		        if (event.getAction() == MotionEvent.ACTION_DOWN) {
		            if (isFullscreen()) {
		                ((Activity) context()).getWindow().getDecorView().setSystemUiVisibility(
		                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		                
		                if (EpixApp.instance().hasActiveActivity() && EpixApp.instance().activeActivity().getSupportActionBar() != null) {
		                    EpixApp.instance().activeActivity().getSupportActionBar().show();
		                }
		            }

		            showControls();
                    player.onRootViewTouch();
		        } else if (event.getAction() == MotionEvent.ACTION_UP) {
		            postHideControls();
		        }
		        
		        // Consuming every event is needed: Android sends the later ACTION_UP, which
		        // schedules the auto-hide, only to a view that consumed ACTION_DOWN.
		        return true;
		    }
		});
	}
	
	public void drawButtonStates() {
	    if (playButton() != null) {
	        playButton().setVisibility(player.isPlaying() ? View.GONE : View.VISIBLE);
	    }
        if (pauseButton() != null) {
            pauseButton().setVisibility(player.isPlaying() ? View.VISIBLE : View.GONE);
        }
	}
	
	/**
	 * Skipped while the user presses the seek bar, so a drag in progress is not overwritten. Both
	 * values are cast to int milliseconds for the SeekBar.
	 */
	public void drawPlaybackPosition(long playbackPositionMillis, long playbackDurationMillis) {
        if (!seekBar().isPressed()) {
            seekBar().setMax((int) playbackDurationMillis);
            durationTimeCode().setText(playbackDurationMillis == 0 ? "" : formatTimeString(playbackDurationMillis));
            seekBar().setProgress((int) playbackPositionMillis);
        }
	}
	
    public boolean isControlsDisabled() {
        return controlsDisabled;
    }
    /**
     * Disabling hides the bar at once and makes showControls do nothing. Enabling again does not
     * show the bar; a later showControls does.
     */
    public void setControlsDisabled(boolean controlsDisabled) {
        this.controlsDisabled = controlsDisabled;
        
        if (isControlsDisabled()) {
            controlBar().setVisibility(View.INVISIBLE);
        }
    }
	
	public void setMessage(String message) {
	    if (spinner() != null) {
            spinner().setVisibility(View.VISIBLE);
	    }
	    
	    if (messageView() != null) {
            messageView().setVisibility(View.VISIBLE);
        	messageView().setText(message);
	    }
    }
	public void clearMessage() {
	    if (spinner() != null) {
	        spinner().setVisibility(View.INVISIBLE);
	    }
        
	    if (messageView() != null) {
	        messageView().setVisibility(View.INVISIBLE);
	        messageView().setText("");
	    }
	}
	
	/**
	 * False outside fullscreen even when the bar is visible.
	 */
	public boolean areControlsShowing() {
	    return ((controlBar().getVisibility() == View.VISIBLE) && isFullscreen());
	}
	public void showControls() {
        if (!isControlsDisabled()) {
            stopHideControls();
            if (!areControlsShowing()) {
                // Posted through the player so the view change happens on the UI thread, whatever
                // thread calls showControls.
                player.runOnUiThread(new Runnable() {
                    public void run() {
                        controlBar().setVisibility(View.VISIBLE);
                        
                        // fix touch events
                        controlBar().getParent().requestTransparentRegion(controlBar());
                        controlBar().bringToFront();
                    }
                });
            }
        }
	}
	public boolean allowedToHideControlBar() {
		return player.isPlaying();
	}
	public boolean allowedToFullscreen() {
	    return LayoutUtils.isLandscape(context());
	}
    /**
     * Cancels any pending hide first, so only the latest call counts. For example, a touch at 0 s
     * and another at 3 s hide the bar at 7 s, not 4 s.
     */
    public void postHideControls() {
        stopHideControls();
        fadeControlsTimer = new Timer();
        fadeControlsTimer.schedule(new TimerTask() {
            public void run() {
                player.runOnUiThread(new Runnable() {
                    // The TimerTask runs on the Timer's own thread, so the view work is passed
                    // back to the UI thread.
                    public void run() {
                        hideControlsImmediately();
                    }
                });
            }
        }, 4 * 1000);
    }
    private void stopHideControls() {
        cleanTimer(fadeControlsTimer);
    }
    /**
     * Landscape means fullscreen: immersive flags on, action bar hidden and the player told so.
     * Portrait leaves fullscreen.
     */
    public void hideControlsImmediately() {
        if (allowedToFullscreen()) {
            if (hasWindow()) {
                ((Activity) context()).getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
            player.setFullscreen(true);;

            if (EpixApp.instance().hasActiveActivity() && EpixApp.instance().activeActivity().getSupportActionBar() != null) {
                EpixApp.instance().activeActivity().getSupportActionBar().hide();
            }
        } else {
            player.setFullscreen(false);
        }
        
        // The bar is hidden only while playing, so a paused video keeps its controls after this
        // call.
        if (allowedToHideControlBar()) {
            controlBar().setVisibility(View.INVISIBLE);
        }
    }
    
    
    private boolean hasWindow() {
        return context() != null && ((Activity) context()).getWindow() != null;
    }
    /**
     * Requires the root view's context to be an Activity, as does hasWindow.
     */
    private boolean isFullscreen() {
        return hasWindow() && LayoutUtils.isFullscreen((Activity) context());
    }
    private Context context() {
        return rootView.getContext();
    }
    
    /**
     * Drawer Elements
     */
    public ImageView rewindButton() {
        return (ImageView) rootView.findViewById(R.id.player_control_30SecRewind);
    }
    public ImageView playButton() {
        return (ImageView) rootView.findViewById(R.id.player_control_play);
    }
    public ImageView pauseButton() {
        return (ImageView) rootView.findViewById(R.id.player_control_pause);
    }
    public ImageView ccButton() {
        return (ImageView) rootView.findViewById(R.id.player_control_cc);
    }
    public PlayerSurfaceContainer surfaceContainer() {
    	return (PlayerSurfaceContainer) rootView.findViewById(R.id.exo_player_surface_container);
    }
    public OVXPlayerContainer ovxPlayerSurfaceContainer() {
        return (OVXPlayerContainer) rootView.findViewById(R.id.surface_container);
    }
    public View controlBar() {
        return rootView.findViewById(R.id.player_control_bar);
    }
    public PlayerSeekBar seekBar() {
        return (PlayerSeekBar) rootView.findViewById(R.id.player_scrubBar);
    }
    public TextView positionTimeCode() {
        return (TextView) rootView.findViewById(R.id.player_scrubBar_position);
    }
    public TextView durationTimeCode() {
        return (TextView) rootView.findViewById(R.id.player_scrubBar_duration);
    }
    public View spinner() {
        return rootView.findViewById(R.id.player_spinner);
    }
    public TextView messageView() {
        return (TextView) rootView.findViewById(R.id.player_message);
    }
    public View fullscreenButton() {
        return rootView.findViewById(R.id.player_control_fullscreen);
    }
    public View noFullscreenButton() {
        return rootView.findViewById(R.id.player_control_noFullscreen);
    }
    
    
    
    /**
     * utility
     */
    private String formatTimeString(long millis) {
        // Example: 3725000 ms → 3725 s → 01:02:05. Hours are not wrapped, so 100 h prints as
        // 100:00:00.
        int duration = (int) TimeUnit.MILLISECONDS.toSeconds(millis);
        // Builds the pattern "%02d", zero-padding each field to two digits.
        String formatStr = String.format("%%0%dd", 2);
        String seconds = String.format(formatStr, duration % 60);
        String minutes = String.format(formatStr, (duration % 3600) / 60);
        String hours = String.format(formatStr, duration / 3600);
        
        return hours + ":" + minutes + ":" + seconds;
    }
	/**
	 * Cancels and purges the timer; null means nothing is pending.
	 */
	private void cleanTimer(Timer t) {
        if (t != null) {
            t.cancel();
            t.purge();
        }
    }
}
