/*
 * Two playback modes passed to MovieRepository.play: automatic playback or the default behaviour.
 */
package com.norrivan.domain.repository

enum class PlayBehaviour {
    AUTO_PLAY,
    DEFAULT
}
