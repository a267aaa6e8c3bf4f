/*
 * Plain class, so instances compare by identity; items default to empty and totalCount to zero.
 */
package com.norrivan.domain

class GenreCollection(val id: Int, val title: String, val items: List<GenreCollectionItem> = emptyList(), val totalCount: Int = 0)
