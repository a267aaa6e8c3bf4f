/*
 * Wraps exactly one non-null Event in the single property event.
 */
package com.norrivan.data.entity

data class EventParams(
    val event: Event
)
