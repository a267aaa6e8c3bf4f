/*
 * Collection of content items with display text and an image; the item list defaults to empty.
 */
package com.norrivan.domain

class Collection(
    val id: Int,
    val shortName: String,
    val title: String,
    val description: String,
    val synopsis: String,
    val image: String,
    val items: List<CollectionItem> = listOf(),
    val totalCount: Int = 0
)
