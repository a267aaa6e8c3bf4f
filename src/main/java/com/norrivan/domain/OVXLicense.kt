/*
 * Holds license bytes, remaining and playback durations, and video and audio URLs.
 */
package com.norrivan.domain

data class OVXLicense(
    val data: ByteArray,
    val remainingDuration: Long,
    val playbackDuration: Long,
    val videoUrl: String,
    val audioUrl: String,
)
