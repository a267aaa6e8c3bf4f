/*
 * Holds a user's queue state for a series; both values default to null when absent.
 */
package com.norrivan.data.entity

data class SeriesCurrentUser(
  val queued: Boolean? = null,
  val queueItemId: Int? = null
)
