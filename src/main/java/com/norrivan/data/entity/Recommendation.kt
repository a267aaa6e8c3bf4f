/*
 * Carries a single placementId string, so data class equality compares only that field.
 */
package com.norrivan.data.entity

data class Recommendation(
    val placementId: String
)
