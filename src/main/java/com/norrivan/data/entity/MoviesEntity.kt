/*
 * Holds the MovieEntity summaries that MoviesCollectionEntity carries as its movies.
 */
package com.norrivan.data.entity

data class MoviesEntity(val items: List<MovieEntity>)
