/*
 * Holds legal texts; each may be null but defaults to an empty string.
 */
package com.norrivan.data.entity

data class LegalEntity(
    val termsOfUse: String? = "",
    val privacyPolicy: String? = "",
    val copyright: String? = ""
)
