/*
 * Loads parental level collections from the repository and unwraps each Result. A Success emits
 * its data, while an Error ends the stream with the wrapped error. It takes no parameters, and the
 * session interactor is handed to the UseCase base.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.ParentalLevelsCollection
import com.norrivan.domain.Result
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.ParentalLevelRepository

import io.reactivex.Observable

class GetParentalLevel(private val parentalLevels: ParentalLevelRepository,
                       getSession: GetSessionInteractor,
                       schedulerProvider: SchedulerProvider)
    : UseCase<ParentalLevelsCollection, Unit>(schedulerProvider.executionScheduler, getSession), ParentalLevelInteractor {

    override fun observable(params: Unit): Observable<ParentalLevelsCollection> {
        return parentalLevels.get()
                .switchMap {
                    // Each inner observable is a single just or error, so switchMap replacing it
                    // on the next Result drops no values.
                    when (it) {
                        is Result.Success ->
                            return@switchMap Observable.just(it.data)
                        is Result.Error ->
                            return@switchMap Observable.error(it.error)
                    }
                }
    }
}
