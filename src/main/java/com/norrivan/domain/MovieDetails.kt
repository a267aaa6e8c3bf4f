/*
 * Wraps a PlayableMedia, forwarding its members, and adds queue, download and entitlement state.
 */
package com.norrivan.domain

data class MovieDetails(
    val playable: PlayableMedia,
    val queued: Boolean,
    val queueItemId: Int? = null,
    val downloaded: Boolean = false,
    val entitlements: Entitlements
) : PlayableMedia by playable
