package com.norrivan.data.entity

/**
 * One page of a genre's movies; meta may be left out.
 */
data class GenreMoviesWrapper(
    val genre: GenreCollectionEntity,
    val meta: MetaEntity? = null
)
