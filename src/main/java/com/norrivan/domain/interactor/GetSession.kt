/*
 * Supplies the shared device session, creating it through the session repository only when cache
 * holds no success; each observable() call emits one session and completes. The subjects cache and
 * isRunning are shared by all subscribers: a caller arriving during creation waits until isRunning
 * turns false, then takes the fresh cache. A success also saves the offline flag, updates the
 * metrics user and publishes hasUser, while invalidate() makes the next call create again.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.ApiError
import com.norrivan.domain.Device
import com.norrivan.domain.DeviceSession
import com.norrivan.domain.Result
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.SessionRepository
import com.norrivan.domain.repository.SharedPreferencesRepository

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.ReplaySubject

class GetSession(
    override val device: Device,
    override val apiKey: String,
    private val changeMetricsUser: ChangeMetricsUserInteractor,
    private val sessionRepository: SessionRepository,
    private val sharedPreferencesRepository: SharedPreferencesRepository,
    schedulerProvider: SchedulerProvider
) : UseCase<DeviceSession, Unit>(schedulerProvider.executionScheduler),
    GetSessionInteractor {

    override val userObservable = ReplaySubject.create<Boolean>()
    /**
     * Marker for "no session yet": an Error with no API errors, so observable() treats it like a
     * failed result and starts a creation.
     */
    private val emptyResult = Result.Error<DeviceSession>(ApiError(emptyList()))
    /**
     * Has a default so withLatestFrom always finds a value; without one, the first isRunning
     * emission would be dropped.
     */
    private val cache = BehaviorSubject.createDefault<Result<DeviceSession>>(emptyResult)
    private val isRunning = BehaviorSubject.createDefault(false)

    // Waits until no session creation is in progress, then serves the cached session or creates a new one
    override fun observable(params: Unit): Observable<DeviceSession> =
        isRunning
            .filter { running -> !running }
            .withLatestFrom(cache, BiFunction<Boolean, Result<DeviceSession>, Result<DeviceSession>>
            { _, deviceSession -> deviceSession })
            .switchMap { sessionResult ->
                when (sessionResult) {
                    is Result.Success -> Observable.just(sessionResult.data)
                    is Result.Error -> createSession()
                }
            }
            .take(1)

    override fun invalidate() {
        cache.onNext(emptyResult)
    }

    private fun createSession(): Observable<DeviceSession> {
        // Set before subscribing to the repository so other callers of observable() stop at the
        // filter instead of starting a second creation.
        isRunning.onNext(true)
        return sessionRepository
            .create(apiKey, device)
            .switchMap { result ->
                when (result) {
                    is Result.Success -> sharedPreferencesRepository
                        .saveOfflineOvxEnabled(result.data.ovxEnabled)
                        .switchMap {
                            changeMetricsUser(result.data)
                        }.switchMap {
                            // The cache must change before isRunning turns false: waiting callers
                            // read the cache when false arrives and would otherwise see the old
                            // Error and create again.
                            cache.onNext(result)
                            userObservable.onNext(result.data.hasUser)
                            isRunning.onNext(false)
                            Observable.just(result.data)
                        }

                    is Result.Error -> {
                        isRunning.onNext(false)
                        Observable.error(result.error)
                    }
                }
            }
            .doOnError { isRunning.onNext(false) }
    }

    /**
     * A null userId is passed on as an empty string.
     */
    private fun changeMetricsUser(deviceSession: DeviceSession) =
        changeMetricsUser.execute((deviceSession.userId ?: "").toString())
}
