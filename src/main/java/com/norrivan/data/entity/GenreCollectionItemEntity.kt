/*
 * Describes one collection entry by a string id, unlike the parent's integer id, plus title and
 * Images.
 */
package com.norrivan.data.entity

data class GenreCollectionItemEntity(
    val id: String,
    val title: String,
    val images: Images
)
