/*
 * Wraps a single Movie so that it sits under a "movie" property.
 */
package com.norrivan.data.entity

data class MovieWrapper(val movie: Movie)
