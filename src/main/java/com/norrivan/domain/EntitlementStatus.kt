/*
 * Entitlement states, each carrying a string equal to its name.
 */
package com.norrivan.domain

enum class EntitlementStatus(val value: String) {
    NOT_SUBSCRIBED("NOT_SUBSCRIBED"),
    OPEN_URL("OPEN_URL"),
    OTHER("OTHER")
}
