/*
 * Read-only shape shared by titles; trailerId alone may be null.
 */
package com.norrivan.domain

interface Media {
    val id: String
    val title: String
    val synopsis: String
    val rating: String
    val image: Image
    val cast: List<Person>
    val crew: List<Person>
    val genres: List<Genre>
    val trailerUrl: String
    val trailerId: Int?
}
