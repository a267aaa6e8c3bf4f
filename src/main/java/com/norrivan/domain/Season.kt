/*
 * Describes a numbered season whose episode list defaults to empty.
 */
package com.norrivan.domain

data class Season(
    val id: Int,
    val title: String,
    val playlistId: String = "",
    val number: Int,
    val episodes: List<SeasonEpisode> = emptyList()
)
