/*
 * Wraps a playable entity into PlayableMediaBase: the common media fields come from
 * MediaEntityToMediaMapper with the trailer and synopsis supplied by the caller, and playlistId,
 * duration and releaseYear are copied from the entity.
 */
package com.norrivan.data.entity.mapper

import com.norrivan.data.entity.PlayableMediaEntity
import com.norrivan.domain.DeviceType
import com.norrivan.domain.PlayableMedia
import com.norrivan.domain.PlayableMediaBase

class PlayableMediaEntityToPlayableMediaMapper {
    companion object {
        fun map(
            playableEntity: PlayableMediaEntity,
            trailerUrl: String,
            trailerId: Int?,
            synopsis: String,
            deviceType: DeviceType
        ): PlayableMedia {
            // trailerId is forwarded even when null, so this call does not rely on the media
            // mapper's null default.
            return PlayableMediaBase(
                media =
                MediaEntityToMediaMapper.map(
                    playableEntity,
                    trailerUrl,
                    trailerId,
                    synopsis,
                    deviceType
                ),
                playlistId = playableEntity.playlistId,
                duration = playableEntity.duration,
                releaseYear = playableEntity.releaseYear
            )
        }
    }
}
