/*
 * Holds one collection item's text, images, hlspath and deep links; every field has a default, and
 * only name is reassignable.
 */
package com.norrivan.data.entity

data class CollectionItemEntityContent(
    val id: String = "",
    val title: String = "",
    val synopsis: String = "",
    val description: String = "",
    val shortName: String? = null,
    var name: String? = null,
    val images: Images? = null,
    val hlspath: String? = null,
    val deepLinks: DeepLinks? = null,
    val playlistId: String = ""
)
