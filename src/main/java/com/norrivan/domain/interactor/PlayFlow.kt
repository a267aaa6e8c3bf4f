/*
 * Starts playback of a playlist by passing the playlist id, continuation context and play
 * behaviour straight to the movie repository. The repository's Result carries the PlayFlowAction
 * to take.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.Result
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.playFlowActions.PlayFlowAction
import com.norrivan.domain.repository.MovieRepository

import io.reactivex.Observable

class PlayFlow(
    private val movieRepository: MovieRepository,
    getSessionInteractor: GetSessionInteractor,
    schedulerProvider: SchedulerProvider
) : UseCase<Result<PlayFlowAction>, PlayFlowParams>(
    schedulerProvider.executionScheduler,
    getSessionInteractor
),
    PlayFlowInteractor {

    override fun observable(params: PlayFlowParams) =
        movieRepository.play(params.playlistId, params.continuationContext, params.playBehaviour)
}
