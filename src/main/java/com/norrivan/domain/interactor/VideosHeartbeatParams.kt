/*
 * Immutable parameters holding an Int id and a Long position.
 */
package com.norrivan.domain.interactor

data class VideosHeartbeatParams(val id: Int, val position: Long)
