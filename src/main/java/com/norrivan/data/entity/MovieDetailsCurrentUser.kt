/*
 * Holds a viewer's queue state for a movie; queueItemId is mutable and nullable.
 */
package com.norrivan.data.entity

data class MovieDetailsCurrentUser(val queued: Boolean,
                                   var queueItemId: Int?)
