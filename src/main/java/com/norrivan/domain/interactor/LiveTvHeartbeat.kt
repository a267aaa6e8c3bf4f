/*
 * Posts a live TV heartbeat for the given channel string. It turns the repository's Result wrapper
 * into plain stream signals, so callers get either a Unit value or a stream error.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.Result
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.HeartbeatRepository

import io.reactivex.Observable

class LiveTvHeartbeat(
    private val heartbeatRepository: HeartbeatRepository,
    schedulerProvider: SchedulerProvider
) : UseCase<Unit, String>(schedulerProvider.executionScheduler),
    LiveTvHeartbeatInteractor {

    override fun observable(params: String): Observable<Unit> = heartbeatRepository.postChannel(params)
        .switchMap {
            // A Result.Success emits its data, while a Result.Error becomes an onError that ends
            // the stream instead of arriving as a value.
            when (it) {
                is Result.Success -> Observable.just(it.data)
                is Result.Error -> Observable.error(it.error)
            }
        }
}
