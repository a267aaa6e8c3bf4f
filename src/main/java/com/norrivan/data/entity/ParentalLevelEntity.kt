/*
 * Pairs an integer id with an optional name that defaults to an empty string when omitted.
 */
package com.norrivan.data.entity

data class ParentalLevelEntity(
  val id: Int,
  val name: String? = ""
)
