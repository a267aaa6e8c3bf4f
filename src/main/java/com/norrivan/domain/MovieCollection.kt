/*
 * Genre collection items plus a total count; with no arguments it is empty with a count of 0.
 */
package com.norrivan.domain

data class MovieCollection(
    val items: List<GenreCollectionItem> = listOf(),
    val totalCount: Int = 0
)
