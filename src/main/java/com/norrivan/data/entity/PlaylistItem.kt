/*
 * Pairs a type string with a path string; neither field can be null.
 */
package com.norrivan.data.entity

data class PlaylistItem(
    val type: String,
    val path: String
)
