/*
 * Immutable playback entitlement: whether content is playable, its status, notice text, optional
 * availability window, service level, parental-control restriction and optional promotion.
 */
package com.norrivan.domain

import java.util.Date

/**
 * Only playable and serviceLevel lack defaults; parentalControlRestricted defaults to true and
 * moreInfo to an empty string.
 */
data class Entitlements(val playable: Boolean, val status: EntitlementStatus = EntitlementStatus.OTHER,
                        val playNotice: String = "",
                        val ovxEnabled: Boolean = false,
                        val startDate: Date? = null,
                        val endDate: Date? = null,
                        val serviceLevel: ServiceLevel,
                        val parentalControlRestricted: Boolean = true,
                        val moreInfo: String? = "",
                        val promotion: Promotion? = null)
