/*
 * Describes one full movie as a PlayableMediaEntity, along with its playback position, resume
 * flag, playlist, manifests and entitlements.
 */
package com.norrivan.data.entity

/**
 * A Movie can only be built with id, playlistId, position, resumable and entitlements; every other
 * field has a default. Text fields default to an empty string, numbers to zero, lists to an empty
 * list, and currentUser, trailer and images to null.
 */
data class Movie(override val id: String,

                 override val playlistId: String,

                 val position: Long,

                 val resumable: Boolean,

                 val playlist: List<PlaylistItem> = emptyList(),

                 val manifest: List<Manifest> = emptyList(),

                 val entitlements: Entitlements,

                 override val title: String = "",

                 override val mpaaRating: String = "",

                 override val releaseYear: Int = 0,

                 override val duration: Double = 0.0,

                 val currentUser: MovieDetailsCurrentUser? = null,

                 val trailer: Trailer? = null,

                 override val images: Images? = null,

                 val synopsis: String = "",

                 override val credits: List<CreditEntity> = emptyList(),

                 override val genres: List<String> = emptyList()
) : PlayableMediaEntity
