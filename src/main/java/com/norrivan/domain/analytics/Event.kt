/*
 * Common contract for analytics events: each one reports its EventType through type.
 */
package com.norrivan.domain.analytics

interface Event {
    val type: EventType
}
