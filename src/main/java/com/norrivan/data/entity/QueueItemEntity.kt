/*
 * Links an integer id to an integer movieId as an immutable pair.
 */
package com.norrivan.data.entity

data class QueueItemEntity(
  val id: Int,
  val movieId: Int
)
