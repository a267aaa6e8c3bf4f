/*
 * Adds playback details to an existing Media by wrapping it. The playlist id, duration and release
 * year are stored here, and every other Media property is read from the wrapped media.
 */
package com.norrivan.domain

data class PlayableMediaBase(
    val media: Media,
    override val playlistId: String,
    override val duration: Double,
    override val releaseYear: Int
): Media, PlayableMedia {
    /**
     * Each getter reads the wrapped media on every access and keeps no copy.
     */
    override val cast: List<Person>
        get() = media.cast
    override val crew: List<Person>
        get() = media.crew
    override val genres: List<Genre>
        get() = media.genres
    override val id: String
        get() = media.id
    override val image: Image
        get() = media.image
    override val rating: String
        get() = media.rating
    override val synopsis: String
        get() = media.synopsis
    override val title: String
        get() = media.title
    override val trailerId: Int?
        get() = media.trailerId
    override val trailerUrl: String
        get() = media.trailerUrl
}
