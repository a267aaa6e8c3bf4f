/*
 * Keeps a list of periodic jobs, each running on its own java.util.Timer thread. startTasks
 * restarts every timer; stopTasks cancels them, first running once more any job registered with
 * runOnStop. Jobs are only ever added. One registered while others run does not start until the
 * next startTasks.
 */
package com.norrivan.epix.parts.player.epixPlayer;

import com.norrivan.epix.support.Tracer;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TaskManager {
    private List<PeriodicTask> tasks = new ArrayList<TaskManager.PeriodicTask>();

    
    /**
     * The first job fires one full period after startTasks. For example, period 10000 runs it at
     * 10 s, 20 s and so on.
     */
    public void registerTask(final long period, final Runnable run, final boolean runOnStop) {
        tasks.add(new PeriodicTask() {
            @Override
            public long period() {
                return period;
            }
            @Override
            public void run() {
                run.run();
            }
            @Override
            public boolean runOnStop() {
                return runOnStop;
            }
        });
        Tracer.i("registerTask() count=" + tasks.size(), Tracer.TT.PLAYER);
    }
    
    public void startTasks() {
        for (PeriodicTask task : tasks) {
            task.start();
        }
    }
    public void stopTasks() {
        for (PeriodicTask task : tasks) {
            task.stop();
        }
    }
    
    
    private abstract class PeriodicTask {
        public abstract long period();
        public abstract void run();
        public abstract boolean runOnStop();
        public Timer curTimer;
        
        
        /**
         * Cancels any earlier timer first, so calling start twice, as on start then resume, leaves
         * one timer running.
         */
        public void start() {
            _stop();
            
            curTimer = new Timer();
            curTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's background thread, not the UI thread.
                    PeriodicTask.this.run();
                }
            }, period(), period());
        }
        /**
         * The runOnStop job runs synchronously on the caller's thread. It runs even if the timer
         * was never started, for example on stop before playback began.
         */
        public void stop() {
            if (runOnStop()) {
                run();
            }
            
            _stop();
        }
        
        /**
         * The reference is dropped because a cancelled Timer cannot be reused; start builds a
         * fresh one.
         */
        private void _stop() {
            if (curTimer != null) {
                curTimer.cancel();
                curTimer.purge();
                curTimer = null;
            }
        }
    }
}
