/*
 * Base for a background action whose callbacks are guarded by an id. The loader calls init with a
 * fresh id, then setTask, and reports any thrown exception through setException before calling
 * onActionCompleting. onActionCompleting delivers success or failure, then onActionComplete, only
 * when its id matches and the callback was not invalidated. clean resets all state after delivery
 * or invalidation.
 */
package com.norrivan.epix.core.loading;

import com.norrivan.epix.core.Alerts;
import com.norrivan.epix.model.exceptions.EpixError;
import com.norrivan.epix.support.ICancelable;
import com.norrivan.epix.support.Tracer;

public abstract class EpixAction<K, T> implements ICancelable {
	private K id;
	private boolean invalidCallback;
	private Exception exception;
	private ICancelable task;

	/**
	 * do a background action
	 */
	public abstract T doAction() throws Exception;

	public void init(K id) {
		clean();
		this.id = id;
	}

	public void setTask(ICancelable task) {
		this.task = task;
	}

	public void setException(K id, Exception exception) {
		// A late exception from an older submission is ignored because its id no longer matches.
		if (id.equals(this.id)) {
			this.exception = exception;
		}
	}
	//only 1 of result or exception is expected to be passed in
	public final void onActionCompleting(K id, T result, String tag) {
		Tracer.d("onActionCompleting(): " + tag + " " + id + "=="
				+ this.id + " invalidCallback=" + invalidCallback
				+ ", exception=" + exception, Tracer.TT.LOADER);
		// After invalidation, clean has set the id to null and reset the flag, so it is the null
		// id that makes a late completion mismatch and be dropped.
		if (id.equals(this.id) && !invalidCallback) {
			if (exception == null) {
				EpixError.verify((result != null), "both result and exception are null");
				onActionSuccess(result);
			} else {
				EpixError.verify((result == null), "result not null but there is an exception");
				onActionFail(this.exception);
			}
			onActionComplete();
			clean();
		} else {
			Tracer.d("ActionCallbacks: ignoring callback, id mismatch: "
					+ (id != this.id)
					+ ", invalidCallback: " + invalidCallback, Tracer.TT.HTTP,
					Tracer.TT.LOADER);
		}
	}
	
	/**
	 * the loader priority for this task
	 */
	public EpixPriority getPriority() {
		return EpixPriority.DEFAULT;
	}

	/**
	 * function that gets called on task complete
	 */
	public abstract void onActionSuccess(T result);

	/**
	 * function that gets called on task error
	 */
	public void onActionFail(Exception e) {
		Alerts.alertLoaderError(e);
	}

	public abstract void onActionComplete();

	private void clean() {
		this.id = null;
		this.task = null;
		this.invalidCallback = false;
		this.exception = null;
	}

	/**
	 * With cancelTask false the task keeps running, but its result is discarded when it arrives.
	 */
	public void invalidateCallback(boolean cancelTask) {
		this.invalidCallback = true;
		if (task != null && cancelTask) {
			task.cancel();
		}
		clean();
	}
	
	@Override
	public void cancel() {
		invalidateCallback(true);
	}

	public boolean inProgress() {
		return task != null;
	}
}
