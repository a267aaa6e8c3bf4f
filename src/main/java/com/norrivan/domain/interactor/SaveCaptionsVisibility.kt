/*
 * Saves the captions visibility flag by forwarding it to the shared preferences repository. Only
 * the provider's execution scheduler is passed to UseCase.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.SharedPreferencesRepository

import io.reactivex.Observable

import kotlin.Unit

class SaveCaptionsVisibility(
    private val sharedPreferencesRepository: SharedPreferencesRepository,
    schedulerProvider: SchedulerProvider
) : UseCase<Unit, Boolean>(schedulerProvider.executionScheduler), SaveCaptionsVisibilityInteractor {
    /**
     * The Boolean itself is the parameter, and no params class wraps it.
     */
    override fun observable(params: Boolean): Observable<Unit> =
        sharedPreferencesRepository.saveCaptionsVisibility(params)
}
