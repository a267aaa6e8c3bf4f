/*
 * Wraps one Recommendation under a recommendation field and holds nothing else.
 */
package com.norrivan.data.entity

data class RecommendationMeta(
    val recommendation: Recommendation
)
