/*
 * Wraps a stream built by a subclass with a single retry pass and subscribes to it on the given
 * scheduler. Each error is paired with an attempt index, and only the first error can lead to
 * resubscription.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.isAuthError
import com.norrivan.domain.isNetworkError
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.functions.BiFunction

abstract class UseCase<TResult, in Params>(
    private val executionScheduler: Scheduler,
    private val getSession: GetSessionInteractor? = null
) : UseCaseInteractor<TResult, Params> {

    override fun execute(params: Params): Observable<TResult> {
        return observable(params)
            .retryWhen { errors ->
                // Retry once: after refreshing the session on an auth error, or directly on a network error.
                errors
                    .zipWith(Observable.range(0, 2), BiFunction { error: Throwable, i: Int -> Tuple(error, i) })
                    .flatMap {
                        // Index 0 marks the first failure. A second failure falls to the else
                        // branch and is re-emitted unchanged.
                        when {
                            // Auth errors resubscribe only once the session observable emits. A
                            // failed refresh ends the stream with that error.
                            it.error.isAuthError() && getSession != null && it.index == 0 -> {
                                getSession.invalidate()
                                getSession.execute(Unit)
                            }
                            it.error.isNetworkError() && it.index == 0 -> Observable.just(Unit)
                            else -> Observable.error(it.error)
                        }
                    }
            }.subscribeOn(executionScheduler)
    }

    data class Tuple(val error: Throwable, val index: Int)

    /**
     * Subclasses build the raw stream here, and execute adds the retry and the scheduling.
     */
    abstract fun observable(params: Params): Observable<TResult>
}
