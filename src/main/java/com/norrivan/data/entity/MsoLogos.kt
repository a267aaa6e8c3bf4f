/*
 * Holds three logo strings for one provider, as small, medium and large variants.
 */
package com.norrivan.data.entity

data class MsoLogos(
    val small: String,
    val medium: String,
    val large: String
)
