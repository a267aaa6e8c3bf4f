/*
 * Item with an id, a title and a nullable image that defaults to an empty string.
 */
package com.norrivan.domain

class GenreCollectionItem(val id: String, val title: String, val image: String? = "")
