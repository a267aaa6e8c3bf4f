/*
 * Invalidates the session, fetches the device session, and stores its ovxEnabled flag as an
 * offline preference. Only after that write does it emit the session.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.DeviceSession
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.SharedPreferencesRepository

import io.reactivex.Observable

class LoginMso(
    private val sharedPreferencesRepository: SharedPreferencesRepository,
    private val getSession: GetSessionInteractor,
    schedulerProvider: SchedulerProvider
) : UseCase<DeviceSession, Unit>(schedulerProvider.executionScheduler),
    LoginMsoInteractor {

    override fun observable(params: Unit): Observable<DeviceSession> {
        // Runs before execute, so the session read below comes after the invalidation.
        getSession.invalidate()

        // Each session is held until its preference write emits and is then re-emitted. A newer
        // session replaces any pending write through switchMap.
        return getSession.execute(Unit).switchMap { deviceSession ->
            saveOfflinePreferences(deviceSession)
                .switchMap { Observable.just(deviceSession) }
        }
    }

    private fun saveOfflinePreferences(deviceSession: DeviceSession): Observable<Unit> {
        return sharedPreferencesRepository.saveOfflineOvxEnabled(deviceSession.ovxEnabled)
    }
}
