/*
 * Immutable value holding a provider's id, two names, an order URL and its logo set.
 */
package com.norrivan.data.entity

data class Mso(
    val id: Long,
    val name: String,
    val longName: String,
    val orderEpixUrl: String,
    val logos: MsoLogos
)
