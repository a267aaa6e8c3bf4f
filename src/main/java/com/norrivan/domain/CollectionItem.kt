/*
 * Model of one collection entry, typed by CollectionItemType, with images, text, rating, trailer
 * and deep links. The other optional fields default to empty strings or zero, and releaseYear
 * defaults to 1984.
 */
package com.norrivan.domain

class CollectionItem(
    val id: String,
    val title: String,
    val type: CollectionItemType,
    val image: String,
    val landscapeImage: String,
    val description: String = "",
    val synopsis: String = "",
    val releaseYear: Int = 1984,
    val years: String = "",
    val duration: Double = 0.0,
    val rating: String = "",
    val shortName: String = "",
    val trailerUrl: String = "",
    val playlistId: String = "",
    val playDeepLink: String = "",
    val navigateDeepLink: String = "",
    val action: String = "",
    val placementId: String = ""
)
