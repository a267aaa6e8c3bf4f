/*
 * Maps service level codes to their enum constants.
 */
package com.norrivan.domain

enum class ServiceLevel(val value: String) {
    ALL_EPIX( "EA0"),
    ANONYMOUS( "EAU");

    companion object {
        fun fromString(serviceLevel: String): ServiceLevel {
            // Any unmatched code falls back to ANONYMOUS instead of throwing.
            return values().find { it.value == serviceLevel } ?: ANONYMOUS
        }
    }
}
