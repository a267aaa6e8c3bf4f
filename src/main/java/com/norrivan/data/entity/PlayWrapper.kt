/*
 * Wraps one Movie under a movie field and adds no other data.
 */
package com.norrivan.data.entity

data class PlayWrapper(
  val movie: Movie
)
