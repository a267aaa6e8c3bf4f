/*
 * Channel model with names, a now-playing entry and a timer that defaults to zero.
 */
package com.norrivan.domain

data class Channel(
    val name: String,
    val shortName: String,
    val timer: Long = 0,
    val nowPlaying: NowPlaying
)
