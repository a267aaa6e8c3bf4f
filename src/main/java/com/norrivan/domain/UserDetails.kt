/*
 * Holds account details with required numeric IDs and flags; every text field is nullable but
 * defaults to an empty string when omitted.
 */
package com.norrivan.domain

data class UserDetails(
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
