/*
 * Pairs a parental level's numeric id with its display name.
 */
package com.norrivan.domain

data class ParentalLevel(
    val id: Int,
    val name: String
)
