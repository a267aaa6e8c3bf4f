/*
 * Pairs an error source with its detail strings; ErrorResponseEntity holds a list of these.
 */
package com.norrivan.data.entity

data class ErrorEntity(
    val source: String,
    val details: List<String>
)
