/*
 * Holds the inputs for creating a user; every field has a default, so callers set only what they
 * have.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.User
import com.norrivan.domain.UserProfile

data class CreateUserParams(
  val user: User = User(),
  val userProfile: UserProfile? = null,
  val freeTrial: Int? = null,
  val campaignCode: String? = null
)
