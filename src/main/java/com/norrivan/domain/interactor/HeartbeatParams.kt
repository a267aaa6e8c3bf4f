/*
 * Input for a heartbeat: a tracking id and a playback position.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.PlaybackPosition

data class HeartbeatParams(
    val trackingId: String,
    val position: PlaybackPosition
)
