package com.norrivan.data.entity.mapper

import com.norrivan.data.entity.SeasonEntity
import com.norrivan.domain.DeviceType
import com.norrivan.domain.Season

class SeasonEntityToSeasonMapper {
    companion object {
        fun map(
            seasonEntity: SeasonEntity,
            deviceType: DeviceType
        ): Season {
            // Only the wrapped content is read. The season's playlistId is kept. Every
            // episode is mapped with the same deviceType, keeping item order.
            return seasonEntity.content.let {
                Season(
                    id = it.id,
                    title = it.title,
                    playlistId = it.playlistId,
                    number = it.number,
                    episodes =
                    it.items.map { episode ->
                        SeasonEpisodeEntityToSeasonEpisodeMapper.map(
                            seasonEpisodeEntity = episode,
                            deviceType = deviceType
                        )
                    }
                )
            }
        }
    }
}
