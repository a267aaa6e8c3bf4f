/*
 * Wraps one GenreItemContentEntity under content, and GenresEntity.items lists these wrappers.
 */
package com.norrivan.data.entity

data class GenreEntity(
    val content: GenreItemContentEntity
)
