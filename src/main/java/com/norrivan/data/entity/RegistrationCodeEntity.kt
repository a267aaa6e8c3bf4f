/*
 * Holds a single non-null registrationCode string as an immutable value.
 */
package com.norrivan.data.entity

data class RegistrationCodeEntity(
  val registrationCode: String
)
