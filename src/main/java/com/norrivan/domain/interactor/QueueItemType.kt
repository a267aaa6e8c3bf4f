/*
 * Lists the three kinds of queue entry, each with a lowercase string value.
 */
package com.norrivan.domain.interactor

enum class QueueItemType(val value: String) {
    MOVIE("movie"),
    EPISODE("episode"),
    SERIES("series")
}
