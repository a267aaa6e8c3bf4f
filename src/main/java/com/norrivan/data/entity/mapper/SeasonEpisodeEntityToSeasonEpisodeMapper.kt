/*
 * Builds a SeasonEpisode from the content of an episode wrapper, assembling MediaBase and
 * PlayableMediaBase directly instead of going through MediaEntityToMediaMapper. Only id, title,
 * synopsis, rating and image are set on the media, so other MediaBase fields keep their defaults.
 */
package com.norrivan.data.entity.mapper

import com.norrivan.data.entity.SeasonEpisodeWrapper
import com.norrivan.domain.DeviceType
import com.norrivan.domain.MediaBase
import com.norrivan.domain.PlayableMediaBase
import com.norrivan.domain.SeasonEpisode

class SeasonEpisodeEntityToSeasonEpisodeMapper {
    companion object {
        fun map(
            seasonEpisodeEntity: SeasonEpisodeWrapper,
            deviceType: DeviceType
        ): SeasonEpisode {
            // mpaaRating is passed without the empty-string fallback used for full media, and
            // position is null when currentUser is null. Images go through EpisodeImageMapper with
            // the content as this.
            return with(seasonEpisodeEntity.content) {
                SeasonEpisode(
                    playable =
                    PlayableMediaBase(
                        media =
                        MediaBase(
                            id = id,
                            title = title,
                            synopsis = synopsis,
                            rating = mpaaRating,
                            image = EpisodeImageMapper.map(this, deviceType),
                        ),
                        playlistId = playlistId,
                        duration = duration,
                        releaseYear = releaseYear
                    ),
                    movieId = movieId,
                    episodeNumber = number,
                    seasonNumber = seasonNumber,
                    position = currentUser?.playheadPosition,
                    entitlements = EntitlementsMapper.map(seasonEpisodeEntity.content.entitlements)
                )
            }
        }
    }
}
