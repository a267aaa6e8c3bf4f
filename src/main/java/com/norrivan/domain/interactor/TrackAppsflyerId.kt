/*
 * Pairs the latest token with the latest device value and sends each pair to the session
 * repository, on the execution scheduler given to the base use case.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.AppsFlyerDevice
import com.norrivan.domain.Result
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.SessionRepository

import io.reactivex.Observable

class TrackAppsflyerId(
	private val appsFlyerDevice: Observable<AppsFlyerDevice>,
	private val sessionRepository: SessionRepository,
	private val tokenObservable: Observable<String>,
	schedulerProvider: SchedulerProvider,
) : UseCase<Result<Unit>, Unit>(
	schedulerProvider.executionScheduler
), TrackAppsflyerIdInteractor {

	/**
	 * Both levels use switchMap, so a new token or device emission drops the previous update
	 * stream, and no update runs until both sources have emitted.
	 */
	override fun observable(params: Unit): Observable<Result<Unit>> =
		tokenObservable.switchMap { token ->
			appsFlyerDevice.switchMap {
				sessionRepository.update(token, it)
			}
		}
}
