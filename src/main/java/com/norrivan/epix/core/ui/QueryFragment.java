package com.norrivan.epix.core.ui;

import com.norrivan.epix.core.loading.EpixLoaderManager;
import com.norrivan.epix.core.loading.EpixPriority;

/**
 * Runs doQuery through the loader each time the fragment resumes. It shows the spinner during the
 * query and calls back with a result of type T on the UI thread.
 */
public abstract class QueryFragment<T> extends EpixFragment {

    /**
     * True from doRequery until the success or failure callback finishes.
     */
    private boolean doingRequery = false;

    protected boolean isDoingRequery() {
        return doingRequery;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (queryOnResume()) {
            doRequery();
        }
    }

    public void doRequery() {
        doingRequery = true;
        // Queues a new action on every call, even if one is already running.
        doAsync(queryAction);
    }

    /**
     * The method to call on the UI thread before doing a query.
     * Will be called before showing the spinner.
     */
    protected void onQueryStart() {
    }

    /**
     * This method will be called on the loading thread so it should do any work as neccessary
     */
    protected T doQuery() throws Exception {
        return null;
    }

    /**
     * This method will be called on the UI thread
     */
    protected void onQuerySuccess(T state) {
    }

    /**
     * This method will be called on the UI thread
     *
     * @param e Any exceptions thrown in the query
     * @return true if handled, false if not
     */
    protected boolean onQueryFail(Exception e) {
        return false;
    }

    /**
     * Generate a string to qualify this query
     */
    protected String queryToString() {
        return this.getClass().getSimpleName();
    }

    /**
     * Whether or not to automatically perform a query when the fragment should resume.
     */
    protected boolean queryOnResume() {
        return true;
    }

    /**
     * Whether or not to show the spinner during the query
     */
    protected boolean showSpinnerDuringQuery() {
        return true;
    }

    /**
     * Return the priority of your loading task, defaults to INTERFACE
     */
    protected EpixPriority getQueryPriority() {
        return EpixPriority.INTERFACE;
    }

    private EpixLoaderManager.AsyncAction<T> queryAction = new EpixLoaderManager.AsyncAction<T>() {

        @Override
        public T doAction() throws Exception {
            // doAction runs on the loading thread, so onQueryStart and the spinner are passed to
            // runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onQueryStart();

                    if (showSpinnerDuringQuery()) {
                        showSpinner();
                    }
                }
            });

            return doQuery();
        }

        @Override
        public void onActionSuccess(T state) {
            // Asked again here, so showSpinnerDuringQuery must answer the same way it did at start
            // or the spinner is left showing.
            if (showSpinnerDuringQuery()) {
                hideSpinner();
            }
            onQuerySuccess(state);
            doingRequery = false;
        }

        @Override
        public void onActionFail(Exception e) {
            if (showSpinnerDuringQuery()) {
                hideSpinner();
            }

            // The default failure handling runs only when the subclass reports it did not handle
            // the error.
            if (!onQueryFail(e)) {
                super.onActionFail(e);
            }
            // Cleared after the callbacks, so isDoingRequery() is still true inside onQuerySuccess
            // and onQueryFail.
            doingRequery = false;
        }

        @Override
        public EpixPriority getPriority() {
            return getQueryPriority();
        }

        @Override
        public String toString() {
            return queryToString();
        }
    };
}
