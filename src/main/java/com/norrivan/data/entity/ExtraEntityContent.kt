/*
 * Holds a required integer id and an hlspath string for an ExtraEntity.
 */
package com.norrivan.data.entity

data class ExtraEntityContent(
    val id: Int,
    val hlspath: String
)
