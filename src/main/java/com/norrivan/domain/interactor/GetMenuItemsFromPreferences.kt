/*
 * Wraps the menu items saved in preferences as a single-emission use case.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.MenuItem
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.SharedPreferencesRepository

import io.reactivex.Observable

class GetMenuItemsFromPreferences (
    private val preferencesRepository: SharedPreferencesRepository,
    schedulerProvider: SchedulerProvider
) :
    UseCase<List<MenuItem>, Unit>(schedulerProvider.executionScheduler), GetMenuItemsFromPreferencesInteractor {
    override fun observable(params: Unit): Observable<List<MenuItem>> {
        // The property is read when observable() is called, not at subscription, so later
        // preference changes are not seen by this stream.
        return Observable.just(preferencesRepository.menuItems)
    }
}
