/*
 * Pairs promotional content with a type string that defaults to empty.
 */
package com.norrivan.domain

data class Promotion(
    val type: String = "",
    val content: Content
)
