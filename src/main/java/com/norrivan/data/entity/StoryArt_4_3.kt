/*
 * Holds large then medium strings, the reverse of StoryArt_16_6's order, so positional
 * construction must follow this order.
 */
package com.norrivan.data.entity

data class StoryArt_4_3(
    val large: String,
    val medium: String,
)
