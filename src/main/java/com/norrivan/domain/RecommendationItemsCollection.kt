/*
 * Holds recommended collection items, and an empty list when built without arguments.
 */
package com.norrivan.domain

data class RecommendationItemsCollection(
    val items: List<CollectionItem> = emptyList()
)
