/*
 * Immutable user record; the data class supplies equals, hashCode and copy.
 */
package com.norrivan.data.entity

/**
 * Omitted String fields become empty, yet an explicit null is still allowed; both ids and both
 * Booleans are required.
 */
data class UserEntity(
  val userId: Long,
  val msoId: Long,
  val msoName: String? = "",
  val serviceLevel: String? = "",
  val parentalLevel: String? = "",
  val username: String? = "",
  val email: String? = "",
  val displayName: String? = "",
  val firstName: String? = "",
  val lastName: String? = "",
  val ovxEnabled: Boolean,
  val entitled: Boolean,
  val entitlementStatus: String? = "",
  val entitlementStatusHeader: String? = "",
  val zipcode: String? = ""
)
