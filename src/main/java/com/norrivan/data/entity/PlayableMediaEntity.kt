package com.norrivan.data.entity

/**
 * Media with a playlist of its own.
 */
interface PlayableMediaEntity : MediaEntity {
    val playlistId: String
    val releaseYear: Int
    val duration: Double
}
