/*
 * Pairs a type string with a Content value; neither field can be null.
 */
package com.norrivan.data.entity

data class Promotion(
    val type: String,
    val content: Content
)
