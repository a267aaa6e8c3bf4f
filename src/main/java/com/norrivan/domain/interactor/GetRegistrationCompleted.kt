/*
 * Reads the stored registration-completed flag from the preferences repository and emits it as a
 * one-item stream for callers of the use case.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.SharedPreferencesRepository

import io.reactivex.Observable

class GetRegistrationCompleted(
    private val preferencesRepository: SharedPreferencesRepository,
    schedulerProvider: SchedulerProvider,
    getSession: GetSessionInteractor
) : UseCase<Boolean, Unit>(schedulerProvider.executionScheduler, getSession),
    GetRegistrationCompletedInteractor {

    /**
     * The flag is read when observable() is called, not when the stream is subscribed, so a stream
     * built earlier keeps the older value.
     */
    override fun observable(params: Unit): Observable<Boolean> =
        Observable.just(preferencesRepository.registrationCompleted)
}
