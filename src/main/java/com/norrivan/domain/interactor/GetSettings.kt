/*
 * Fetches settings from the settings repository, emitting each successful result and ending with
 * an error on the first failed one.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.Result
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.Settings
import com.norrivan.domain.repository.SettingsRepository

import io.reactivex.Observable

class GetSettings(
    private val settingsRepository: SettingsRepository,
    getSession: GetSessionInteractor,
    schedulerProvider: SchedulerProvider
) : UseCase<Settings, Unit>(schedulerProvider.executionScheduler, getSession),
    GetSettingsInteractor {

    /**
     * The switchMap only unwraps; each inner stream ends at once, so no inner stream is cut short
     * by the next result.
     */
    override fun observable(params: Unit): Observable<Settings> =
        settingsRepository.get().switchMap { result ->
            when (result) {
                is Result.Success -> Observable.just(result.data)
                is Result.Error -> Observable.error(result.error)
            }
        }
}
