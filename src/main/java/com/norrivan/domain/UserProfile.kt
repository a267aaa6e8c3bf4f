/*
 * Pairs a TV provider with a zipcode, both non-null and empty by default.
 */
package com.norrivan.domain

data class UserProfile(
    val tvProvider: String = "",
    val zipcode: String = ""
)
