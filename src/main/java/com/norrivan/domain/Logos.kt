/*
 * Holds large, medium and small logo strings, each null unless supplied.
 */
package com.norrivan.domain

data class Logos(
    val large: String? = null,
    val medium: String? = null,
    val small: String? = null
)
