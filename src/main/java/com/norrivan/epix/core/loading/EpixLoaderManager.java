/*
 * Runs AsyncAction work off the main thread. doAsync gives each action a new id and wraps it in a
 * PriorityAsyncTask. That task's background step calls doAction and stores any exception on the
 * action, and its post-execute step hands the result back through onActionCompleting.
 * INTERFACE-priority actions run on a small separate FIFO pool; all others share a pool sized from
 * screen pixels and backed by a priority queue.
 */
package com.norrivan.epix.core.loading;

import com.norrivan.epix.EpixApp;
import com.norrivan.epix.core.Alerts;
import com.norrivan.epix.support.DimensionUtilities;
import com.norrivan.epix.support.Tracer;
import com.norrivan.epix.support.Tracer.TT;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EpixLoaderManager {

	private int taskIdCounter = 0;

	public <T> void doAsync(final AsyncAction<T> actions) {
		// Ids start at 1 and grow with each submission; when one action object is submitted again,
		// init replaces its id and the earlier task's completion is ignored.
		final int id = ++taskIdCounter;
		Tracer.d("++  (" + actions.getPriority() + ") " + actions, TT.LOADER);
		PriorityAsyncTask<Object, Object, T> task = new PriorityAsyncTask<Object, Object, T>() {
			@Override
			protected T doInBackground(Object... params) {//background
				Tracer.i(">>>>> (" + actions.getPriority() + ") " + actions, TT.LOADER);
				T result = null;
				try {
					result = actions.doAction();
				} catch (Exception e) {
					Tracer.w("=( (" + actions.getPriority() + ") " + actions + e, TT.LOADER);
					// The result stays null after an exception; on success doAction must return
					// non-null, because onActionCompleting requires a result when no exception was
					// stored.
					actions.setException(id, e);
				}
				return result;
			}
			@Override
			protected void onPostExecute(T result) {
				Tracer.v("--> (" + actions.getPriority() + ") " + actions, TT.LOADER);
				super.onPostExecute(result);
				actions.onActionCompleting(id, result, actions.toString());
			}
			@Override
			protected void onCancelled(T result) {
				Tracer.w("--/ (" + actions.getPriority() + ") " + actions, TT.LOADER);
				super.onCancelled(result);
			}
			@Override
			public void cancel() {
				Tracer.w("-- (" + actions.getPriority() + ") " + actions, TT.LOADER);
				super.cancel();
			}
			@Override
			public EpixPriority getPriority() {
				return actions.getPriority();
			}
		};
		// The id and task are set before the task is queued, so setException and the completion
		// compare against this submission's id.
		actions.init(id);
		actions.setTask(task);

		try {
			if (actions.getPriority() == EpixPriority.INTERFACE) {
				task.executeOnExecutor(vipThreadPoolExecutor());
			} else {
				task.executeOnExecutor(priorityThreadPoolExecutor());
			}
		} catch (RejectedExecutionException e) {
			// A rejected task never runs, so the action receives no completion callback.
			Alerts.alertError(e);
			e.printStackTrace();
		}
	}

	/**
	 * Normal priority executor
	 */
	private Executor _priorityThreadPoolExecutor;
	private synchronized Executor priorityThreadPoolExecutor() {
		if (_priorityThreadPoolExecutor == null) {
			// Without an active activity, a one-thread executor is returned and not cached, so the
			// screen-sized pool is built on a later call once an activity exists.
			if (!EpixApp.instance().hasActiveActivity()) {
				return new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, new MyPriorityBlockingQueue<Runnable>(100));
			} else {
				int pixelsPerCore = 75000;
				int screenPixels = DimensionUtilities.getScreenPixelCount(EpixApp.instance().activeActivity());
				// One thread per 75,000 screen pixels, at least 1 and at most 30: a 1080 × 1920
				// screen has 2,073,600 pixels, giving 27.
				int NUMBER_OF_CORES = Math.max(screenPixels/pixelsPerCore, 1);
				int MIN_THREADS = 1;
				int MAX_THREADS = 30;
				NUMBER_OF_CORES = Math.min(NUMBER_OF_CORES, MAX_THREADS);//sanity check on the number of cores
				// 100 is the queue's initial capacity; a PriorityBlockingQueue grows beyond it.
				_priorityThreadPoolExecutor = new ThreadPoolExecutor(MIN_THREADS, NUMBER_OF_CORES, 1, TimeUnit.SECONDS, new MyPriorityBlockingQueue<Runnable>(100));
			}
		}
		return _priorityThreadPoolExecutor;
	}

	/**
	 * Vip thread pool executor
	 */
	private Executor _vipThreadPoolExecutor;
	private synchronized Executor vipThreadPoolExecutor() {
		if (_vipThreadPoolExecutor == null) {
			int MIN_THREADS = 0; //keeps the thread pool small, can only be 2 threads at a time
			int MAX_THREADS = 2;
			// A second thread starts only once the 10-slot queue is full; with the queue full and
			// both threads busy, the next submission is rejected and caught in doAsync.
			int QUE_SIZE = 10;
			//plain FIFO queue, no priority ordering
			_vipThreadPoolExecutor = new ThreadPoolExecutor(MIN_THREADS, MAX_THREADS, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(QUE_SIZE));
		}
		return _vipThreadPoolExecutor;
	}

	/////////////////////////////////////////////////////////////////////////////////////
	// private class queue for the thread pool executor
	/////////////////////////////////////////////////////////////////////////////////////
	private static class MyPriorityBlockingQueue<E> extends PriorityBlockingQueue<E> {
		public MyPriorityBlockingQueue(int size) {
			super(size);
		}
		@Override
		public boolean offer(E e) {
			Tracer.v("++q " + (size() + 1), TT.LOADER);
			return super.offer(e);
		}
		@Override
		public E take() throws InterruptedException {
			Tracer.v("--q " + (size() - 1), TT.LOADER);
			return super.take();
		}
	}

	public static abstract class  AsyncAction<T> extends EpixAction<Integer, T> {
		@Override
		public void onActionComplete() { }
	}

	/**
	 * doAction returns 1 so the non-null result check passes; failures still reach the default
	 * onActionFail.
	 */
	public static abstract class SimpleAsyncAction extends AsyncAction<Integer> {
		public void doThrowawayAction() throws Exception { }
		@Override
		public Integer doAction() throws Exception {doThrowawayAction(); return 1;}
		@Override
		public void onActionSuccess(Integer result) {}
	}
}
