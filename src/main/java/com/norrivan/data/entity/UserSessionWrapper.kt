/*
 * Wraps exactly one UserSession under the userSession property, with no default.
 */
package com.norrivan.data.entity

data class UserSessionWrapper(
  val userSession: UserSession
)
