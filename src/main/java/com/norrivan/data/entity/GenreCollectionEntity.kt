/*
 * Groups a titled list of GenreCollectionItemEntity values under an integer id.
 */
package com.norrivan.data.entity

data class GenreCollectionEntity(
    val id: Int,
    val title: String,
    val items: List<GenreCollectionItemEntity>
)
