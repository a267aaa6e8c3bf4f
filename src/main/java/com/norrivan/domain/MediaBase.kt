/*
 * Concrete Media implementation where only id and title are required; all other fields default to
 * empty text, empty lists, a PhoneImage from an empty string, or a null trailer id.
 */
package com.norrivan.domain

data class MediaBase(
    override val id: String,
    override val title: String,
    override val synopsis: String = "",
    override val rating: String = "",
    override val image: Image = PhoneImage(""),
    override val cast: List<Person> = listOf(),
    override val crew: List<Person> = listOf(),
    override val genres: List<Genre> = listOf(),
    override val trailerUrl: String = "",
    override val trailerId: Int? = null
) : Media
