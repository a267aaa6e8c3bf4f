/*
 * Holds caption and logo settings; ovxEnabled defaults to true when omitted.
 */
package com.norrivan.domain

data class Preferences(
    val showCaptions: Boolean,
    val ovxEnabled: Boolean = true,
    val epixLogo: String?
)
