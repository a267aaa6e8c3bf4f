/*
 * Sends a heartbeat made of the tracking id and the position converted to seconds, then unwraps
 * the repository's Result stream into plain values.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.Result
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.HeartbeatRepository

import io.reactivex.Observable

class UpdateHeartbeat(
	private val heartbeatRepository: HeartbeatRepository,
	schedulerProvider: SchedulerProvider,
) : UseCase<Unit, HeartbeatParams>(schedulerProvider.executionScheduler), HeartbeatInteraction {

	override fun observable(params: HeartbeatParams): Observable<Unit> =
		heartbeatRepository.update(params.trackingId, params.position.seconds).switchMap {
			// Success emits its data; Error becomes onError with the wrapped error, which ends the
			// stream.
			when (it) {
				is Result.Success -> Observable.just(it.data)
				is Result.Error -> Observable.error(it.error)
			}
		}
}
