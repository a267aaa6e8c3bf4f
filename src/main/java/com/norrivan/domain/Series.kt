/*
 * Implements Media by delegating to the wrapped media, adding queue state, seasons, playlist and
 * next-episode details.
 */
package com.norrivan.domain

data class Series(
    val media: Media,
    val queued: Boolean,
    val queueId: Int,
    val promotionalMessage: String = "",
    val years: String = "",
    val nextEpisode: SeasonEpisode? = null,
    val playlistId: String = "",
    val seasons: List<Season> = emptyList()
) : Media by media
