/*
 * Posts a video's playback position through the heartbeat repository and turns each wrapped reply
 * into a plain stream. A success passes its Unit data on, and an error becomes a stream error.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.Result
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.HeartbeatRepository

import io.reactivex.Observable

import kotlin.Unit

class PostVideosHeartbeat(
    private val heartbeatRepository: HeartbeatRepository,
    schedulerProvider: SchedulerProvider
) : UseCase<Unit, VideosHeartbeatParams>(schedulerProvider.executionScheduler), PostVideosHeartbeatInteractor {

    override fun observable(params: VideosHeartbeatParams): Observable<Unit> =
        heartbeatRepository.post(params.id, params.position)
            .switchMap {
                // switchMap drops the previous inner stream whenever the repository emits a new
                // result.
                when (it) {
                    is Result.Success -> Observable.just(it.data)
                    is Result.Error -> Observable.error(it.error)
                }
            }
}
