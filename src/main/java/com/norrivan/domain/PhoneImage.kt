/*
 * Gives portrait and landscape image URLs; either may be omitted, leaving an empty default.
 */
package com.norrivan.domain

data class PhoneImage(
    override val portraitUrl: String = "",
    override val landscapeUrl: String = "",
) : Image
