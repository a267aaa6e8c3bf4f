/*
 * Describes one season episode that satisfies PlayableMediaEntity through its overridden fields,
 * adding the episode and season numbers, synopsis, a nullable currentUser and entitlements.
 */
package com.norrivan.data.entity

/**
 * Only images, credits and genres have defaults: images is nullable and defaults to null, while
 * credits and genres default to empty lists.
 */
data class SeasonEpisodeContent(
    override val id: String,
    override val playlistId: String,
    val movieId: String,
    override val title: String,
    val number: Int,
    val seasonNumber: Int,
    override val mpaaRating: String,
    override val releaseYear: Int,
    override val duration: Double,
    val synopsis: String,
    override val images: Images? = null,
    val currentUser: EpisodeCurrentUser?,
    val entitlements: Entitlements,
    override val credits: List<CreditEntity> = emptyList(),
    override val genres: List<String> = emptyList()
) : PlayableMediaEntity
