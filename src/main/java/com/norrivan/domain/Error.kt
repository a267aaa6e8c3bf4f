/*
 * Error record pairing a source string with a list of detail messages.
 */
package com.norrivan.domain

data class Error(
    val source: String,
    val details: List<String>
)
