/*
 * Loads one episode using the latest auth token and flattens the nested response into a domain
 * Episode, with the movie part mapped for the device type. Failures are turned into a Result by
 * retrofitResponseToResult.
 */
package com.norrivan.data.repository

import com.norrivan.data.entity.mapper.MovieEntityToMovieDetailsMapper
import com.norrivan.data.source.EpisodeDataSource
import com.norrivan.domain.DeviceType
import com.norrivan.domain.Episode
import com.norrivan.domain.Result
import com.norrivan.domain.repository.EpisodeRepository
import io.reactivex.Observable

class EpisodeDataRepository(
    private val tokenObservable: Observable<String>,
    private val episodeDataSource: EpisodeDataSource
) : EpisodeRepository {

    override fun get(episodeId: String, deviceType: DeviceType): Observable<Result<Episode>> {
        // switchMap drops an in-flight request when a new token arrives.
        return tokenObservable.switchMap { episodeDataSource.get(it, episodeId) }
            .map {
                Episode(
                    it.episode.id,
                    it.episode.number,
                    it.episode.season.title,
                    it.episode.series.title,
                    it.episode.skipToNextItem,
                    it.episode.nextItem?.id,
                    MovieEntityToMovieDetailsMapper.map(it.episode.movie, deviceType)
                )
            }
            .retrofitResponseToResult()
    }
}
