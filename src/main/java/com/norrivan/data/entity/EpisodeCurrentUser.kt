package com.norrivan.data.entity

/**
 * The user's position in an episode, in seconds; null when never played.
 */
data class EpisodeCurrentUser(val playheadPosition: Double? = null)
