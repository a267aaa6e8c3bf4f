/*
 * Wraps a list of ParentalLevelEntity values under a single items field.
 */
package com.norrivan.data.entity

data class ParentalLevelWrapper(
  val items: List<ParentalLevelEntity>
)
