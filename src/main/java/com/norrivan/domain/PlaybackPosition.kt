/*
 * Stores a playback position as whole seconds, built from seconds or milliseconds.
 */
package com.norrivan.domain

class PlaybackPosition private constructor(private val value: Long) {
    val seconds: Long get() = value
    val milliseconds: Long get() = value * 1000

    companion object {
        fun fromSeconds(seconds: Long): PlaybackPosition {
            return PlaybackPosition(seconds)
        }

        fun fromMilliseconds(millis: Long): PlaybackPosition {
            // Integer division drops the fraction: 1999 ms becomes 1 second, so milliseconds then
            // reads 1000.
            return PlaybackPosition(millis / 1000)
        }
    }
}
