/*
 * Wraps a single EpisodeEntity in an episode field and adds nothing else.
 */
package com.norrivan.data.entity

data class EpisodeWrapper(
    val episode: EpisodeEntity
)
