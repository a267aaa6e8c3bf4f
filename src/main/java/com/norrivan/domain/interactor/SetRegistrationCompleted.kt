/*
 * Marks registration as completed in the shared preferences repository. Unlike the plain save use
 * cases, it also hands a session interactor to UseCase along with the execution scheduler.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.SharedPreferencesRepository

import io.reactivex.Observable

import kotlin.Unit

class SetRegistrationCompleted(
    private val preferencesRepository: SharedPreferencesRepository,
    schedulerProvider: SchedulerProvider,
    getSession: GetSessionInteractor
) : UseCase<Unit, Unit>(schedulerProvider.executionScheduler, getSession), SetRegistrationCompletedInteractor {

    /**
     * params is Unit and unused, so the repository call carries no value from the caller.
     */
    override fun observable(params: Unit): Observable<Unit> {
        return preferencesRepository.setRegistrationCompleted()
    }
}
