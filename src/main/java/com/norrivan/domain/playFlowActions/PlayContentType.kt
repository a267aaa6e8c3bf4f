/*
 * Content categories a PlayContent can carry, including an UNKNOWN value.
 */
package com.norrivan.domain.playFlowActions

enum class PlayContentType {
    MOVIE, EPISODE, PREROLL, TRAILER, UNKNOWN
}
