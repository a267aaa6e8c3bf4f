/*
 * Channel data: names, a now-playing entry, and a timer defaulting to 0.
 */
package com.norrivan.data.entity

data class ChannelEntity(
    val name: String,
    val shortName: String,
    val timer: Long = 0,
    val nowPlaying: NowPlayingEntity
)
