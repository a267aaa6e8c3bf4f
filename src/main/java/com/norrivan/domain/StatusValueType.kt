/*
 * OVXAssets is not involved; OPERATIONAL is the only value this enum holds.
 */
package com.norrivan.domain

/**
 * The service status the settings report, upper-cased.
 */
enum class StatusValueType {
    OPERATIONAL
}
