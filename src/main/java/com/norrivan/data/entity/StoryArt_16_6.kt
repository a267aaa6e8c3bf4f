/*
 * Immutable value holder pairing a medium and a large string, compared by value.
 */
package com.norrivan.data.entity

data class StoryArt_16_6 (
    val medium: String,
    val large: String,
)
