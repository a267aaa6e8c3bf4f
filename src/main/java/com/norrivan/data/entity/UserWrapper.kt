/*
 * Wraps exactly one UserEntity under the user property, with no default.
 */
package com.norrivan.data.entity

data class UserWrapper(
  val user: UserEntity
)
