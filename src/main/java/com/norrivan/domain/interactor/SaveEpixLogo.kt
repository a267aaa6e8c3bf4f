/*
 * Stores the Epix logo URL in the shared preferences repository and returns that repository's Unit
 * stream unchanged.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.SharedPreferencesRepository

import io.reactivex.Observable

import kotlin.Unit

class SaveEpixLogo(
    private val sharedPreferencesRepository: SharedPreferencesRepository,
    schedulerProvider: SchedulerProvider
) : UseCase<Unit, SaveEpixLogoParams>(schedulerProvider.executionScheduler), SaveEpixLogoInteractor {

    /**
     * logoUrl is nullable and is forwarded without a check.
     */
    override fun observable(params: SaveEpixLogoParams): Observable<Unit> =
        sharedPreferencesRepository.saveEpixLogo(params.logoUrl)
}
