/*
 * Nests a single SeriesEntity under a series field.
 */
package com.norrivan.data.entity

data class SeriesWrapper(
  val series: SeriesEntity
)
