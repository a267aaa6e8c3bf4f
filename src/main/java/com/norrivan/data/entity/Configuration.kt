/*
 * Carries configuration made up only of a required StartupImage value.
 */
package com.norrivan.data.entity

data class Configuration(
    val startupImage: StartupImage
)
