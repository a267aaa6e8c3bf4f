/*
 * Links a queue entry's own id to the id of the movie it refers to.
 */
package com.norrivan.domain

data class QueueItem(
    val id: Int,
    val movieId: Int
)
