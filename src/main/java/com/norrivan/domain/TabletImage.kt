/*
 * Implements Image with a required landscape URL and an empty portrait default.
 */
package com.norrivan.domain

data class TabletImage(
    override val portraitUrl: String = "",
    override val landscapeUrl: String
) : Image
