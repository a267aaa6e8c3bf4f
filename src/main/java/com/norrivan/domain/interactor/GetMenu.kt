/*
 * Fetches menu items from the repository as a use case that also takes the session interactor,
 * emitting plain lists.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.MenuItem
import com.norrivan.domain.Result
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.MenuRepository

import io.reactivex.Observable

class GetMenu constructor(
    private val menuRepository: MenuRepository,
    getSession: GetSessionInteractor,
    schedulerProvider: SchedulerProvider
) :
    UseCase<List<MenuItem>, Unit>(
        schedulerProvider.executionScheduler, getSession
    ), GetMenuInteractor {

    /**
     * An Error result becomes a stream error that ends the stream, so later repository emissions
     * are not delivered.
     */
    override fun observable(params: Unit): Observable<List<MenuItem>> =
        menuRepository.get().switchMap { result ->
            when (result) {
                is Result.Success -> Observable.just(result.data)
                is Result.Error -> Observable.error(result.error)
            }
        }

}
