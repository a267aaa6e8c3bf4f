/*
 * Holds a movie's id, title and image, which defaults to empty.
 */
package com.norrivan.domain

data class MovieCollectionItem(
    val id: Int,
    val title: String,
    val image: String? = "",
)
