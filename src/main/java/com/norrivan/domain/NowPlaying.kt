/*
 * Holds now-playing display data as required strings, year and duration included.
 */
package com.norrivan.domain

data class NowPlaying(
    val id: String,
    val title: String,
    val image: String,
    val rating: String,
    val releaseYear: String,
    val duration: String,
)
