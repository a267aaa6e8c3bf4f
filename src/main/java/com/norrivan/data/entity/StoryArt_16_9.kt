/*
 * Same shape as StoryArt_16_6: medium and large strings with value-based equality.
 */
package com.norrivan.data.entity

data class StoryArt_16_9 (
    val medium: String,
    val large: String,
)
