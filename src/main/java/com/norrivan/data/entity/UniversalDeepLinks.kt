/*
 * Holds navigate and play strings, both with defaults, so either may be omitted when constructing.
 */
package com.norrivan.data.entity

data class UniversalDeepLinks(
    val navigate: String = "",
    val play: String = "",
)
