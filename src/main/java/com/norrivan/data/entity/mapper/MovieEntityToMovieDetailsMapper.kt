/*
 * Builds MovieDetails from a movie by passing the movie itself as the playable entity to
 * PlayableMediaEntityToPlayableMediaMapper, then adding queue state from currentUser and mapped
 * entitlements.
 */
package com.norrivan.data.entity.mapper

import com.norrivan.data.entity.Movie
import com.norrivan.domain.DeviceType
import com.norrivan.domain.MovieDetails

class MovieEntityToMovieDetailsMapper {
    companion object {
        fun map(
            movie: Movie,
            deviceType: DeviceType
        ): MovieDetails {
            // A missing trailer gives an empty URL and a null id; a missing currentUser gives
            // queued false and a null queueItemId.
            return with(movie) {
                MovieDetails(
                    playable =
                    PlayableMediaEntityToPlayableMediaMapper.map(
                        playableEntity = this,
                        trailerUrl = trailer?.hlspath ?: "",
                        trailerId = trailer?.id,
                        synopsis = synopsis,
                        deviceType = deviceType
                    ),
                    queued = currentUser?.queued ?: false,
                    queueItemId = currentUser?.queueItemId,
                    entitlements = EntitlementsMapper.map(entitlements)
                )
            }
        }
    }
}
