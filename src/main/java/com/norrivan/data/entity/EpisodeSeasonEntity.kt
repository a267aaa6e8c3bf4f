/*
 * Carries only a season title, which EpisodeEntity holds as its season.
 */
package com.norrivan.data.entity

data class EpisodeSeasonEntity(
    val title: String
)
