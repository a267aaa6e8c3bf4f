/*
 * Per-user state for one list entry, carrying only the queued item's id as a string.
 */
package com.norrivan.data.entity

data class MyListCurrentUser(
    val queuedItemId: String
)
