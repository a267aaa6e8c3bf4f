/*
 * Contract for a component that begins processing analytics events when start is called.
 */
package com.norrivan.domain.analytics

interface EventConsumer {
    fun start()
}
