/*
 * Turns a media entity into the domain MediaBase: rating defaults to an empty string, credits are
 * split by type into cast and crew, and images come from ImageMapper for the given device type.
 */
package com.norrivan.data.entity.mapper

import com.norrivan.data.entity.CreditType
import com.norrivan.data.entity.MediaEntity
import com.norrivan.domain.DeviceType
import com.norrivan.domain.Genre
import com.norrivan.domain.Media
import com.norrivan.domain.MediaBase

class MediaEntityToMediaMapper {
    companion object {
        fun map(
            mediaEntity: MediaEntity,
            trailerUrl: String,
            trailerId: Int? = null,
            synopsis: String,
            deviceType: DeviceType
        ): Media {
            // Inside with, the parameters synopsis, trailerUrl and trailerId take priority over
            // entity members, so the caller's values are used.
            return with(mediaEntity) {
                // Credits of any other type land in neither list; both lists keep the entity's
                // order.
                MediaBase(
                    id = id,
                    title = title,
                    synopsis = synopsis,
                    rating = mpaaRating ?: "",
                    image = ImageMapper.map(mediaEntity, deviceType),
                    cast =
                    credits.asSequence()
                        .filter { it.type == CreditType.ACTOR }
                        .map { CreditEntityToCastMapper.map(it) }
                        .toList(),
                    crew =
                    credits.asSequence()
                        .filter { it.type == CreditType.CREW }
                        .map { CreditEntityToCrewMapper.map(it) }
                        .toList(),
                    genres = genres.map { Genre(it) },
                    trailerUrl = trailerUrl,
                    trailerId = trailerId
                )
            }
        }
    }
}
