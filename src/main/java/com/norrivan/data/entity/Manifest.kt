/*
 * Describes a manifest by its type and path, both required strings.
 */
package com.norrivan.data.entity

data class Manifest(
    val type: String,
    val path: String
)
