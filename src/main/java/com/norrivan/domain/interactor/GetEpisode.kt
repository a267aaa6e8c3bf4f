/*
 * Fetches an episode by id and device type from the repository. Unlike the collection use case,
 * repository errors are not unwrapped here: the Result passes through, so subscribers must handle
 * the error case themselves.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.Episode
import com.norrivan.domain.Result
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.EpisodeRepository
import io.reactivex.Observable

class GetEpisode(private val episodeRepository: EpisodeRepository,
                 schedulerProvider: SchedulerProvider) : UseCase<Result<Episode>,
        GetEpisodeParams>(schedulerProvider.executionScheduler), GetEpisodeInteractor {
    override fun observable(params: GetEpisodeParams): Observable<Result<Episode>> {
        return episodeRepository.get(params.episodeId, params.deviceType)
    }

}
