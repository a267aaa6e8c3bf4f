/*
 * Each execution wraps the task in a Job and hands it to the caller's executor. The Job does the
 * background work unless the task is already cancelled, then posts onPostExecute or onCancelled to
 * a main-thread Handler that the first submit creates under the class lock. Ties between equal
 * priorities are broken by a submit number from a counter shared by every task, so earlier
 * submissions sort first.
 */
package com.norrivan.epix.core.loading;

import android.os.Handler;
import android.os.Looper;

import com.norrivan.epix.support.ICancelable;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;

/**
 * An AsyncTask whose queued runnable is Comparable, so a PriorityBlockingQueue can order it by
 * getPriority() (then first come, first served). doInBackground runs on the executor's thread,
 * onPostExecute or onCancelled on the main thread.
 */
public abstract class PriorityAsyncTask<Params, Progress, Result> implements ICancelable {
    private static final AtomicLong submitCounter = new AtomicLong();
    private static Handler mainHandler;

    /**
     * Volatile because cancel may come from any thread while the executor thread and the main
     * thread read it.
     */
    private volatile boolean cancelled = false;

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) { }

    protected void onCancelled(Result result) { }

    @Override
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public EpixPriority getPriority() {
        return EpixPriority.DEFAULT;
    }

    @SafeVarargs
    public final PriorityAsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, Params... params) {
        synchronized (PriorityAsyncTask.class) {
            if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        }
        // Each call takes a new submit number, so executing one task twice queues two independent
        // Jobs.
        executor.execute(new Job(params, submitCounter.incrementAndGet()));
        return this;
    }

    private class Job implements Runnable, Comparable<Job> {
        private final Params[] params;
        private final long order;

        Job(Params[] params, long order) {
            this.params = params;
            this.order = order;
        }

        @Override
        public void run() {
            // A task cancelled while still queued never starts its background work.
            final Result result = cancelled ? null : doInBackground(params);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the main thread, so a cancel that arrives during
                    // doInBackground still gets onCancelled, with the computed result.
                    if (cancelled) onCancelled(result);
                    else onPostExecute(result);
                }
            });
        }

        @Override
        public int compareTo(Job other) {
            // Enum compareTo follows declaration order, so the priority declared earlier in
            // EpixPriority sorts first; equal priorities fall back to submit order, e.g. 3 before
            // 7.
            int byPriority = getPriority().compareTo(other.task().getPriority());
            return byPriority != 0 ? byPriority : Long.compare(order, other.order);
        }

        private PriorityAsyncTask<Params, Progress, Result> task() {
            return PriorityAsyncTask.this;
        }
    }
}
