/*
 * Ties one episode to its movie, series and season; only nextItem may be null.
 */
package com.norrivan.data.entity

data class EpisodeEntity(
    val id: String,
    val movie: Movie,
    val skipToNextItem: Long,
    val number: Int,
    val nextItem: NextItemEntity?,
    val series: SeriesEntity,
    val season: EpisodeSeasonEntity
)
