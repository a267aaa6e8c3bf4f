package com.norrivan.data.entity

/**
 * User model class.
 */
data class User(
    val userId: Long,
    val email: String?,
    val entitlementStatus: String?,
    val service_level: String?,
    val entitled: Boolean?,
    val ovxEnabled: Boolean = false
)
