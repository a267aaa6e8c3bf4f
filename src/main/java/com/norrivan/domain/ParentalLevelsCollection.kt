/*
 * Wraps a list of parental levels as one value.
 */
package com.norrivan.domain

data class ParentalLevelsCollection(
    val items: List<ParentalLevel>
)
