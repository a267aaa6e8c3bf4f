/*
 * Nests GenresEntity under genre, which gives the data path genre.items[].content.
 */
package com.norrivan.data.entity

data class GenresCollectionEntity(
    val genre: GenresEntity
)
