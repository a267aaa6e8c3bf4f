/*
 * Holds status, images, marketing and legal copy, and account-related URLs, with most fields
 * defaulting to empty strings.
 */
package com.norrivan.domain

/**
 * Only statusValue and image are required; several nullable fields default to non-null values, so
 * callers must handle both null and empty.
 */
data class Settings(
    val statusValue: StatusValueType,
    val statusMessage: String ?=null,
    val image: String,
    val landscapeImage: String ?=null,
    val marketingCopy: String ?="",
    val legalCopy: String ?="",
    val logoSecondary: String ?="",
    val logoPrimary: String?="",
    val parentalControlUrl: String?="",
    val profileUrl: String = "",
    val connectYourTvUrl: String = "",
    val termsOfUse: String = "",
    val privacyPolicy: String = "",
    val copyRight: String = "",
    val forgotPasswordUrl: String = "",
    val hasVideoStartup: Boolean = false
)
