/*
 * Session snapshot pairing an Int user id with two required Boolean flags.
 */
package com.norrivan.data.entity

data class UserSession(
  val userId: Int,
  val ovxEnabled: Boolean,
  val entitled: Boolean
)
