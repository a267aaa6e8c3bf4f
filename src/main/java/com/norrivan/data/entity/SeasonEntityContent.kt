/*
 * Describes one season; items defaults to an empty list when omitted.
 */
package com.norrivan.data.entity

data class SeasonEntityContent(
    val id: Int,
    val title: String,
    val number: Int,
    val playlistId: String,
    val items: List<SeasonEpisodeWrapper> = emptyList()
)
