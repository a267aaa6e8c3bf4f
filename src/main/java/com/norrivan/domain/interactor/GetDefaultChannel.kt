/*
 * Emits the default channel held by the shared preferences repository as a single value.
 * Observable.just reads the property when observable() is called, not when a subscriber attaches,
 * so later preference changes are not seen by that stream.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.DefaultChannel
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.SharedPreferencesRepository
import io.reactivex.Observable

class GetDefaultChannel(
    private val sharedPreferencesRepository: SharedPreferencesRepository,
    schedulerProvider: SchedulerProvider
) : UseCase<DefaultChannel, Unit>(schedulerProvider.executionScheduler), GetDefaultChannelInteractor {

    override fun observable(params: Unit): Observable<DefaultChannel> = Observable.just(sharedPreferencesRepository.defaultChannel)
}
