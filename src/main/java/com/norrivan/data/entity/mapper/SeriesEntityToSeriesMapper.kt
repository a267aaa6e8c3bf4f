/*
 * Converts a wrapped series entity into a domain Series for one device type, handing the shared
 * media fields, the next episode and every season to the other entity mappers. Missing optional
 * strings become empty strings, a missing queued flag becomes false and a missing queue item id
 * becomes 0.
 */
package com.norrivan.data.entity.mapper

import com.norrivan.data.entity.SeriesWrapper
import com.norrivan.domain.DeviceType
import com.norrivan.domain.Series

class SeriesEntityToSeriesMapper {
    companion object {
        fun map(
            seriesEntity: SeriesWrapper,
            deviceType: DeviceType
        ): Series {
            val series = seriesEntity.series
            // The trailer URL and the trailer id both come from the first extra whose type is
            // "video". With no such extra, the URL is empty and the id is null.
            return Series(
                media = MediaEntityToMediaMapper.map(
                    mediaEntity = series,
                    trailerUrl = series.extras.find { it.type == "video" }?.content?.hlspath ?: "",
                    trailerId = series.extras.find { it.type == "video" }?.content?.id,
                    synopsis = series.shortDescription ?: "",
                    deviceType = deviceType
                    ),
                promotionalMessage = series.promotionalMessage ?: "",
                queued = series.currentUser?.queued ?: false,
                queueId = series.currentUser?.queueItemId ?: 0,
                years = series.years ?: "",
                nextEpisode = series.nextItem?.let { SeasonEpisodeEntityToSeasonEpisodeMapper.map(it, deviceType)},
                playlistId = series.playlistId,
                seasons = series.items.map { SeasonEntityToSeasonMapper.map(it, deviceType)}
            )
        }

    }
}
