/*
 * Holds a genre's title and shortName, and both are non-null strings.
 */
package com.norrivan.data.entity

data class GenreItemContentEntity(
    val title: String,
    val shortName: String
)
