/*
 * Holds the playback entitlement details for an item; only playable must be supplied, and every
 * other field has a default, most of them null.
 */
package com.norrivan.data.entity

import java.util.Date

data class Entitlements(
    val playable: Boolean,
    val ovxEnabled: Boolean? = false,
    val status: String = "",
    val playNotice: String? = null,
    val startDate: Date? = null,
    val endDate: Date? = null,
    val serviceLevel: String? = null,
    val parentalControlRestricted: Boolean = false,
    val moreInfoUrl: String? = null,
    val comingSoon: Soon? = null,
    val endingSoon: Soon? = null,
    val promotion: Promotion? = null
)
