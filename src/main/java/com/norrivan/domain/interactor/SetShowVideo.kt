/*
 * Sets the show-video preference through the shared preferences repository. It takes no input and
 * passes both the execution scheduler and the session interactor to UseCase.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.SharedPreferencesRepository

import io.reactivex.Observable

import kotlin.Unit

class SetShowVideo(
    private val preferencesRepository: SharedPreferencesRepository,
    val getSession: GetSessionInteractor,
    val schedulerProvider: SchedulerProvider
) : UseCase<Unit, Unit>(schedulerProvider.executionScheduler, getSession), SetShowVideoInteractor {

    /**
     * Unlike SaveCaptionsVisibility, no Boolean is passed, and params is Unit and ignored.
     */
    override fun observable(params: Unit): Observable<Unit> {
        return preferencesRepository.setShowVideo()
    }
}
