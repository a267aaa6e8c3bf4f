package com.norrivan.data.entity

/**
 * The answer to playing a channel: its entitlements and the playlist to start.
 */
data class ChannelPlayListEntity(val channel: Channel) {
    data class Channel(
        val entitlements: Entitlements,
        val playlist: List<PlaylistItem> = emptyList()
    )
}
