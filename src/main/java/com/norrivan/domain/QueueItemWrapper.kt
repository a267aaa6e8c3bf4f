/*
 * Wraps a single queue entry in an outer holder object.
 */
package com.norrivan.domain

data class QueueItemWrapper(
    val queueItem: QueueItem
)
