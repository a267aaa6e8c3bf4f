/*
 * Joins playable media with its episode and season numbers, a nullable position and entitlements.
 */
package com.norrivan.domain

/**
 * Delegates the PlayableMedia members to playable, so an episode can be used wherever media is
 * expected.
 */
data class SeasonEpisode(
    val playable: PlayableMedia,
    val movieId: String,
    val episodeNumber: Int,
    val seasonNumber: Int,
    val position: Double?,
    val entitlements: Entitlements
) : PlayableMedia by playable
