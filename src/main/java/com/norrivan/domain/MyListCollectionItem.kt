/*
 * Holds one list entry; id and type are required, deleteId defaults to empty, and every other
 * field is nullable.
 */
package com.norrivan.domain

data class MyListCollectionItem(
    val id: String,
    val type: CollectionItemType,
    val title:String? = "",
    val image: String? = "",
    val releaseYear: Int? = 0,
    val years: String? = "",
    val rating: String? = "",
    val duration: Int? = 0,
    val deleteId: String = "",
    val playListId: String? = "",
    val movieId: String? = ""
)
