/*
 * Describes one search hit; of its fields, only years may be null.
 */
package com.norrivan.data.entity

data class SearchItemContent(
    val id: String,
    val images: Images,
    val title: String,
    val releaseYear: Int,
    val years: String?,
    val mpaaRating: String,
    val duration: Double
)
