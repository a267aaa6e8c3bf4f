/*
 * Holds a required session token plus a user and an Mso, either of which may be null.
 */
package com.norrivan.data.entity

data class DeviceSession(
    val sessionToken: String,
    val user: User?,
    val mso: Mso?
)
