/*
 * Holds an id, title, images, rating string, release year and a Double duration.
 */
package com.norrivan.data.entity

data class NowPlayingEntity(
    val id: String,
    val title: String,
    val images: Images,
    val mpaaRating: String,
    val releaseYear: Int,
    val duration: Double
)
