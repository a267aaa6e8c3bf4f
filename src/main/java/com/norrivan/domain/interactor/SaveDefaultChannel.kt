/*
 * Saves the chosen default channel by handing the DefaultChannel value straight to the shared
 * preferences repository. The repository's Unit stream is returned as is.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.DefaultChannel
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.SharedPreferencesRepository

import io.reactivex.Observable

import kotlin.Unit

class SaveDefaultChannel(
    private val sharedPreferencesRepository: SharedPreferencesRepository,
    schedulerProvider: SchedulerProvider
) : UseCase<Unit, DefaultChannel>(schedulerProvider.executionScheduler), SaveDefaultChannelInteractor {

    /**
     * No mapping or check is done here, so the repository receives the same instance the caller
     * passed.
     */
    override fun observable(params: DefaultChannel): Observable<Unit> =
        sharedPreferencesRepository.saveDefaultChannel(params)
}
