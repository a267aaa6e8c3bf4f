/*
 * Display fields of one list entry, with the viewer's queued item id nested in currentUser.
 */
package com.norrivan.data.entity

data class MyListEntityContent(
    val id: String,
    val images: Images,
    val title: String,
    val releaseYear: Int,
    val years: String,
    val mpaaRating: String,
    val duration: Double,
    val currentUser: MyListCurrentUser,
    val playlist_id: String?,
    val movieId: String?
)
