/*
 * Wraps a single medium string; unlike the other StoryArt types it has no large field.
 */
package com.norrivan.data.entity

data class StoryArt_2_3 (
    val medium: String,
)
