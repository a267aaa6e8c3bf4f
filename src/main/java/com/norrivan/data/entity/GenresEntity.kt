/*
 * Lists GenreEntity values and is reached from GenresCollectionEntity through its genre field.
 */
package com.norrivan.data.entity

data class GenresEntity(
    val items: List<GenreEntity>
)
