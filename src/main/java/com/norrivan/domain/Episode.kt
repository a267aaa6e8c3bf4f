/*
 * Episode record linking its season and series, an optional next episode id and its movie details.
 */
package com.norrivan.domain

data class Episode(
    val id: String,
    val number: Int,
    val season: String,
    val series: String,
    val skipToNextItem: Long,
    val nextEpisodeId: String?,
    val movieDetails: MovieDetails
)
