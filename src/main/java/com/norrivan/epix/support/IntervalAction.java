/*
 * Repeats an action through a self-rescheduling main-thread Runnable: each tick hands the action
 * to the loader and posts itself again after periodMs. The running flag ties startTimer and
 * stopTimer to that chain, so at most one chain is pending.
 */
package com.norrivan.epix.support;

import android.os.Handler;
import android.os.Looper;

import com.norrivan.epix.EpixApp;
import com.norrivan.epix.core.loading.EpixLoaderManager;

/**
 * Runs an async action on the app's loader every periodMs until stopped. Starting a running timer
 * does nothing, so callers may start it on every status update.
 */
public class IntervalAction {
    private final EpixLoaderManager.SimpleAsyncAction action;
    private final int periodMs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Guards a tick that still runs after stopTimer, so it neither runs the action nor
            // posts itself again.
            if (!running) return;
            EpixApp.instance().loader().doAsync(action);
            handler.postDelayed(this, periodMs);
        }
    };

    public IntervalAction(EpixLoaderManager.SimpleAsyncAction action, int periodMs) {
        this.action = action;
        this.periodMs = periodMs;
    }

    /**
     * @param runNow run the action at once, else first after one period
     */
    public void startTimer(boolean runNow) {
        // Without this check a second start would begin a second chain of ticks, doubling the
        // rate.
        if (running) return;
        running = true;
        if (runNow) handler.post(tick);
        else handler.postDelayed(tick, periodMs);
    }

    public void stopTimer() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
