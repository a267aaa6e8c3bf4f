/*
 * Shared shape for media items; only the rating and images may be null.
 */
package com.norrivan.data.entity

interface MediaEntity {
    val id: String
    val title: String
    val mpaaRating: String?
    val images: Images?
    val credits: List<CreditEntity>
    val genres: List<String>
}
