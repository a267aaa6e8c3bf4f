/*
 * Movie with id, position and entitlements; OVX assets default to an OVXAssets wrapping an empty
 * list.
 */
package com.norrivan.domain

data class Movie(
    val id: String,
    val position: Long,
    val ovxAssets: OVXAssets = OVXAssets(listOf()),
    val entitlements: Entitlements
)
