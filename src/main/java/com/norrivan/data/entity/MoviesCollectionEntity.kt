/*
 * Pairs a MoviesEntity list with its MetaEntity total count in one object.
 */
package com.norrivan.data.entity

data class MoviesCollectionEntity(val movies: MoviesEntity,
                                  val meta: MetaEntity)
