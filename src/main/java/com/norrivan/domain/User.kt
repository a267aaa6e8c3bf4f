/*
 * Holds account credentials and flags; only username is nullable, and the other fields default to
 * empty, zero or false.
 */
package com.norrivan.domain

data class User(
    val username: String? = null,
    val password: String = "",
    val email: String = "",
    val termsOfService: Int = 0,
    val ovxEnabled: Boolean = false,
    val entitled: Boolean = false
)
