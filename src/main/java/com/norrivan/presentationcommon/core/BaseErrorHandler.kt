/*
 * Turns errors into actions: unauthorized errors log out and relaunch startup, network failures
 * start connectivity monitoring and queue a no-network dialog, and other errors are recorded to
 * Crashlytics. Retry callbacks and network hits feed one BehaviorSubject, which is debounced and
 * shown as a dialog on the current activity.
 */
package com.norrivan.presentationcommon.core

import com.apollographql.apollo.exception.ApolloNetworkException
import com.norrivan.domain.ApiError
import com.norrivan.domain.NetworkError
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.UnauthorizedError
import com.norrivan.domain.interactor.LogoutInteractor
import com.norrivan.presentationcommon.R
import com.google.android.exoplayer2.drm.DrmSession
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.exceptions.CompositeException
import io.reactivex.subjects.BehaviorSubject
import java.net.ConnectException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

abstract class BaseErrorHandler (
    private val internetObserver: InternetObserver,
    private val logout: LogoutInteractor,
    private val dialogBuilder: DialogBuilder,
    private val activityLifecycle: ActivityLifecycle,
    private val launchStartup: () -> Unit,
    private val schedulerProvider: SchedulerProvider)
    : ErrorHandler {

    companion object {
        /**
         * Sentinel for no retry; handle compares by reference, so only this instance means none,
         * and a caller's own empty lambda still counts as a retry.
         */
        val EMPTY_FUNCTION = {}
    }

    override val onError: (Throwable) -> Unit = { throwable ->
        handle(throwable)
    }
    override val onRetriableError: (Throwable, () -> Unit) -> Unit = { throwable: Throwable, retry: () -> Unit ->
        handle(throwable, retry)
    }
    private val dialogSubject = BehaviorSubject.create<() -> Unit>()

    /**
     * Must stay after dialogSubject's declaration, since initializers run in order and the subject
     * would otherwise still be null here.
     */
    init { setupDialogSubject() }

    override fun log(error: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(error)
    }

    protected open fun handle(throwable: Throwable, retry: () -> Unit = EMPTY_FUNCTION) {
        when (throwable) {
            is CompositeException -> {
                // Both checks run, so a composite holding network and unauthorized parts triggers
                // monitoring and logout.
                throwable.exceptions.also { exceptions ->
                    if (exceptions.any { it is NetworkError || it is ApolloNetworkException })
                        monitorNetwork()
                    if (exceptions.any { it is UnauthorizedError })
                        handleUnauthorized()
                }
            }
            is UnauthorizedError -> handleUnauthorized()
            is NetworkError, is UnknownHostException, is ConnectException, is ApolloNetworkException -> monitorNetwork()
            is ApiError -> log(throwable)
            is InterruptedException, is DrmSession.DrmSessionException, is DrmServerException -> log(throwable)
            else -> log(throwable)
        }
        // Pushed after monitorNetwork's empty value, so within the debounce window the retry
        // replaces it and the dialog gets a working button.
        if (retry != EMPTY_FUNCTION) dialogSubject.onNext(retry)
    }

    private fun handleUnauthorized() {
        // Logout runs on the execution scheduler; startup relaunches on the post-execution
        // scheduler whether logout succeeds or fails, and failures are logged.
        logout.execute(Unit)
            .subscribeOn(schedulerProvider.executionScheduler)
            .observeOn(schedulerProvider.postExecutionScheduler)
            .doFinally { launchStartup() }
            .subscribe({ }, ::log)
    }

    private fun monitorNetwork() {
        dialogSubject.onNext(EMPTY_FUNCTION)
        internetObserver.start()
    }

    // Debounce and skip duplicated simultaneous errors
    private fun setupDialogSubject() {
        // Only the last value after one quiet second reaches the dialog, e.g. three failures 200
        // ms apart yield one dialog. If no activity is current the value is dropped. Every dialog
        // uses the network-error texts.
        dialogSubject.debounce(1000, TimeUnit.MILLISECONDS, schedulerProvider.postExecutionScheduler)
            .observeOn(schedulerProvider.postExecutionScheduler)
            .subscribe { retry ->
                activityLifecycle.currentActivity?.apply {
                    dialogBuilder.build(
                        R.string.error_checkNetwork,
                        R.string.error_noNetworkConnection,
                        R.style.MessageDialog,
                        this,
                        retry,
                        R.string.error_retryButton)
                }
            }
    }
}
