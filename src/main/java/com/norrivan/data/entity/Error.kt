/*
 * Pairs an error source with its list of detail strings, the same fields as ErrorEntity.
 */
package com.norrivan.data.entity

data class Error(
    val source: String,
    val details: List<String>
)
