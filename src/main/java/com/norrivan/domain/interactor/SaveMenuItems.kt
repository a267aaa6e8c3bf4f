/*
 * Saves the menu item list by passing it whole to the shared preferences repository. The
 * repository's Unit stream is returned directly.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.MenuItem
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.SharedPreferencesRepository

import io.reactivex.Observable

import kotlin.Unit

class SaveMenuItems(
    private val sharedPreferencesRepository: SharedPreferencesRepository,
    schedulerProvider: SchedulerProvider
) : UseCase<Unit, List<MenuItem>>(schedulerProvider.executionScheduler), SaveMenuItemsInteractor {
    /**
     * An empty list is forwarded like any other, since nothing filters or checks it here.
     */
    override fun observable(params: List<MenuItem>): Observable<Unit> =
        sharedPreferencesRepository.saveMenuItems(params)
}
