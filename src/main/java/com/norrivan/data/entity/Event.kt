/*
 * Pairs an event type string with its EventData payload.
 */
package com.norrivan.data.entity

data class Event(
    val type: String,
    val data: com.norrivan.data.entity.EventData
)
