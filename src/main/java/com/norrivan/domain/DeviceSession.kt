/*
 * Session record that requires only a token and a user flag; other fields default to null, except
 * ovxEnabled, which defaults to false.
 */
package com.norrivan.domain

data class DeviceSession(
    val sessionToken: String,
    val hasUser: Boolean,
    val userId: Long? = null,
    val mso: Mso? = null,
    val email: String? = null,
    val entitlementStatus: String? = null,
    val service_level: String? = null,
    val entitled: Boolean? = null,
    val ovxEnabled: Boolean = false
)
