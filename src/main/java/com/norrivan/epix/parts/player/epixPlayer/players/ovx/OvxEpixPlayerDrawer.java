/*
 * Wires the on-screen playback controls inside rootView to an OvxPlayer and manages how they are
 * shown: touches reveal the control bar and the action bar, and a 4-second timer hides them again.
 * In landscape, hiding also switches the window to immersive fullscreen and hides the action bar;
 * in portrait it clears fullscreen. The seek bar works in milliseconds, and labels are formatted
 * as hh:mm:ss. Views are looked up by id on every call, and the constructor wires a button only if
 * the layout contains it. The public player field is not set here and must be assigned before any
 * click, touch or the first hide timer fires.
 */
package com.norrivan.epix.parts.player.epixPlayer.players.ovx;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norrivan.epix.EpixApp;
import com.norrivan.epix.R;
import com.norrivan.epix.parts.player.PlayerSeekBar;
import com.norrivan.epix.support.LayoutUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class OvxEpixPlayerDrawer
{
    /**
     * 30 seconds, in milliseconds.
     */
    private static final long THIRTY_SECONDS_REWIND = 30000;

    /**
     * Holds the pending auto-hide; each postHideControls cancels it and schedules a new one, so at
     * most one hide is outstanding.
     */
    private Timer fadeControlsTimer = null;

    public OvxPlayer player;
    private View rootView;

    /**
     * When true, showControls does nothing.
     */
    private boolean controlsDisabled;

    public OvxEpixPlayerDrawer(View rootView)
    {
        this.rootView = rootView;
        if (rewindButton() != null)
        {
            rewindButton().setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    long rewindPosition = player.getPositionMillis() - THIRTY_SECONDS_REWIND;
                    // No seek happens when the result is zero or less, so within the first 30 s
                    // the button does nothing: 45000 ms seeks to 15000, while 20000 would give
                    // -10000 and is ignored.
                    if (rewindPosition > 0)
                    {
                        player.seekTo(rewindPosition);
                    }
                }
            });
        }
        if (playButton() != null)
        {
            playButton().setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    player.resume();

                }
            });
        }
        if (pauseButton() != null)
        {
            pauseButton().setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    player.pause();
                }
            });
        }
        if (ccButton() != null)
        {
            ccButton().setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    player.toggleCaptions();
                }
            });
        }
        if (seekBar() != null)
        {
            seekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                    // Progress is in milliseconds because drawPlaybackPosition sets the bar's max
                    // to the duration in milliseconds.
                    player.onStopScrub(seekBar.getProgress());
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {
                    player.onStartScrub();
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {
                    // Fires for drags and for programmatic updates, so the position label always
                    // follows the bar.
                    positionTimeCode().setText(formatTimeString(progress));
                }
            });
        }
        if (fullscreenButton() != null)
        {
            fullscreenButton().setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    player.onFullscreen();
                }
            });
            // INVISIBLE hides the button but keeps its layout space.
            fullscreenButton().setVisibility(View.INVISIBLE);
        }
        if (noFullscreenButton() != null)
        {
            noFullscreenButton().setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    player.onNoFullscreen();
                }
            });
            noFullscreenButton().setVisibility(View.INVISIBLE);
        }

        if (infoButton() != null)
        {
            infoButton().setVisibility(View.INVISIBLE);
        }

        rootView.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                // ACTION_DOWN re-applies immersive mode, shows the action bar and the controls,
                // and tells the player; ACTION_UP restarts the 4-second hide.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // Completely hide system UI and let user navigate up to reveal it
                    ((Activity) context()).getWindow().getDecorView()
                            .setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

                    if (EpixApp.instance().hasActiveActivity() && EpixApp.instance().activeActivity().getSupportActionBar() != null)
                    {
                        EpixApp.instance().activeActivity().getSupportActionBar().show();
                    }
                    
                    showControls();
                    player.onRootViewTouch();
                } else if (event.getAction() == MotionEvent.ACTION_UP){
                    postHideControls();
                }
                // Consuming the event is needed to receive the later ACTION_UP for this gesture.
                return true;
            }
        });

        // The bar starts hidden, and a hide is already scheduled, so the first touch is what
        // reveals it.
        controlBar().setVisibility(View.INVISIBLE);

        postHideControls();
    }

  
    public void drawButtonStates()
    {
        if (playButton() != null)
        {
            // GONE removes the hidden button from the layout, so play and pause can share one
            // slot.
            playButton().setVisibility(player.isPlaying() ? View.GONE : View.VISIBLE);
        }
        if (pauseButton() != null)
        {
            pauseButton().setVisibility(player.isPlaying() ? View.VISIBLE : View.GONE);
        }
    }

    public void drawPlaybackPosition(long position, long duration)
    {
        // Skipped while the user holds the seek bar so that updates do not overwrite the drag; the
        // bar catches up on the next update after release.
        if (!seekBar().isPressed())
        {
            seekBar().setMax((int) duration);
            // A duration of 0, as before the video is prepared, leaves the label blank rather than
            // showing 00:00:00.
            durationTimeCode().setText(duration == 0 ? "" : formatTimeString(duration));

            seekBar().setProgress((int) position);
        }
    }

    public boolean isControlsDisabled()
    {
        return controlsDisabled;
    }

    /**
     * Shows both the spinner and the message; nothing in this class hides them again.
     */
    public void setMessage(String message)
    {
        if (spinner() != null)
        {
            spinner().setVisibility(View.VISIBLE);
        }
        if (messageView() != null)
        {
            messageView().setVisibility(View.VISIBLE);
            messageView().setText(message);
        }
    }

    public boolean areControlsShowing()
    {
        // The controls count as showing only in fullscreen, so outside fullscreen showControls
        // always re-applies visibility.
        return controlBar().getVisibility() == View.VISIBLE && isFullscreen();
    }

    public void showControls()
    {
        if (!isControlsDisabled())
        {
            // Cancels any pending hide without scheduling a new one; the touch handler schedules
            // it on ACTION_UP.
            stopHideControls();
            if (!areControlsShowing())
            {
                player.runOnUiThread(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        controlBar().setVisibility(View.VISIBLE);
                        // Asks the parent to account for the bar's area and raises the bar to the
                        // top of its siblings.
                        controlBar().getParent().requestTransparentRegion(controlBar());
                        controlBar().bringToFront();
                    }
                });
            }
        }
    }

    public boolean allowedToHideControlBar()
    {
        // The bar is hidden only while playing, so it stays visible when paused or stopped.
        return this.player.isPlaying();
    }

    public boolean allowedToFullscreen()
    {
        // Fullscreen is allowed only in landscape.
        return LayoutUtils.isLandscape(context());
    }

    public void postHideControls()
    {
        stopHideControls();
        fadeControlsTimer = new Timer();
        // A Timer runs its task on its own background thread, so the hide is posted to the UI
        // thread. Each call restarts the full 4000 ms countdown.
        fadeControlsTimer.schedule(new TimerTask()
        {

            @Override
            public void run()
            {
                player.runOnUiThread(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        hideControlsImmediately();

                    }
                });
            }
        }, 4000);
    }

    private void stopHideControls()
    {
        cleanTimer(fadeControlsTimer);
    }

    public void hideControlsImmediately()
    {
        // Fullscreen and the action bar are switched on every hide, even when the bar itself stays
        // visible because playback is paused.
        if (allowedToFullscreen())
        {
            if (hasWindow())
            {
                // Completely hide system UI and let user navigate up to reveal it
                ((Activity) context()).getWindow().getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
            player.setFullscreen(true);
            if (EpixApp.instance().hasActiveActivity() && EpixApp.instance().activeActivity().getSupportActionBar() != null)
            {
                EpixApp.instance().activeActivity().getSupportActionBar().hide();
            }
        } else
        {
            player.setFullscreen(false);
        }

        if (allowedToHideControlBar())
        {
            this.controlBar().setVisibility(View.INVISIBLE);
        }
    }

    private boolean hasWindow()
    {
        // Casts the view's context to an Activity, so the root view must belong to an Activity.
        return context() != null && ((Activity) context()).getWindow() != null;

    }

    private boolean isFullscreen()
    {
        return hasWindow() && LayoutUtils.isFullscreen(((Activity) context()));
    }

    private Context context()
    {
        return rootView.getContext();
    }

    public ImageView rewindButton()
    {
        return (ImageView) rootView.findViewById(R.id.player_control_30SecRewind);
    }

    public ImageView playButton()
    {
        return (ImageView) rootView.findViewById(R.id.player_control_play);
    }
    
    public ImageView infoButton()
    {
        return (ImageView) rootView.findViewById(R.id.player_control_info);
    }

    public ImageView pauseButton()
    {
        return (ImageView) rootView.findViewById(R.id.player_control_pause);
    }

    public ImageView ccButton()
    {
        return (ImageView) rootView.findViewById(R.id.player_control_cc);
    }

    public View controlBar()
    {
        return rootView.findViewById(R.id.player_control_bar);
    }

    public PlayerSeekBar seekBar()
    {
        return (PlayerSeekBar) rootView.findViewById(R.id.player_scrubBar);
    }

    public TextView positionTimeCode()
    {
        return (TextView) rootView.findViewById(R.id.player_scrubBar_position);
    }

    public TextView durationTimeCode()
    {
        return (TextView) rootView.findViewById(R.id.player_scrubBar_duration);
    }

    public View spinner()
    {
        return rootView.findViewById(R.id.player_spinner);
    }

    public TextView messageView()
    {
        return (TextView) rootView.findViewById(R.id.player_message);
    }

    public View fullscreenButton()
    {
        return rootView.findViewById(R.id.player_control_fullscreen);
    }

    public View noFullscreenButton()
    {
        return rootView.findViewById(R.id.player_control_noFullscreen);
    }

    private String formatTimeString(long millis)
    {
        // Example: 3725000 ms gives 3725 s, formatted as 01:02:05; hours do not wrap, so 100 hours
        // prints as 100.
        int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(millis);
        String secondFormat = "%0" + 2 + "d";// zero-padded, two digits wide
        String second = String.format(secondFormat, seconds % 60);
        String minutes = String.format(secondFormat, (seconds % 3600) / 60);
        String hours = String.format(secondFormat, seconds / 3600);

        return hours + ":" + minutes + ":" + second;
    }

    private void cleanTimer(Timer timer)
    {
        if (timer != null)
        {
            // cancel drops the scheduled task, and purge clears cancelled tasks from its queue; a
            // cancelled Timer cannot schedule again, which is why postHideControls creates a new
            // one.
            timer.cancel();
            timer.purge();
        }
    }
}
