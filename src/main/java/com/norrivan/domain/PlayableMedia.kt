/*
 * Adds playback facts beyond Media: duration, release year and playlist id.
 */
package com.norrivan.domain

/**
 * Media that has a playlist of its own.
 */
interface PlayableMedia : Media {
    val playlistId: String
    val duration: Double
    val releaseYear: Int
}
