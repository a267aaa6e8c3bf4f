/*
 * Logs out by first saving the offline ovx flag as false and then deleting the session for each
 * token the token stream supplies. It emits the repository's deletion Result and invalidates
 * getSession at the end.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.Result
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.SessionRepository
import com.norrivan.domain.repository.SharedPreferencesRepository

import io.reactivex.Observable

class Logout(
    private val tokenObservable: Observable<String>,
    private val sessionRepository: SessionRepository,
    private val sharedPreferencesRepository: SharedPreferencesRepository,
    private val getSession: GetSessionInteractor,
    schedulerProvider: SchedulerProvider
) : UseCase<Result<Unit>, Unit>(schedulerProvider.executionScheduler),
    LogoutInteractor {

    override fun observable(params: Unit): Observable<Result<Unit>> {
        return sharedPreferencesRepository.saveOfflineOvxEnabled(false)
            .switchMap { tokenObservable }
            .switchMap { sessionRepository.delete(it) }
            .doFinally {
                getSession.invalidate()
            }
    }
}
