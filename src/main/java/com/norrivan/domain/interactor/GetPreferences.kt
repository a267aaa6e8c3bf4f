/*
 * Wraps three repository settings in a single Preferences. They are read when observable is called
 * rather than when it is subscribed, so changes made later need a new call.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.Preferences
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.SharedPreferencesRepository

import io.reactivex.Observable

class GetPreferences(private val sharedPreferencesRepository: SharedPreferencesRepository,
                     schedulerProvider: SchedulerProvider) : UseCase<Preferences, Unit>(schedulerProvider.executionScheduler), GetPreferencesInteractor {

    override fun observable(params: Unit) = Observable.just(Preferences(sharedPreferencesRepository.captions,
            sharedPreferencesRepository.offlineOvxEnabled,
            sharedPreferencesRepository.epixLogo))
}
