/*
 * Holds the app-wide settings (status, configuration, legal content, startup copy, logos and web
 * URLs); status and every string field may be null, and the string fields default to empty.
 */
package com.norrivan.data.entity

data class SettingsEntity(
    val status: Status?,
    val configuration: Configuration,
    val startupMarketingCopy: String? = "",
    val startupLegalCopy: String? = "",
    val logoSecondary: String? = "",
    val logoPrimary: String? = "",
    val legal: LegalEntity,

    val webParentalControlsUrl: String? = "",
    val webProfileUrl: String? = "",
    val webActivationUrl: String? = "",
    val webForgotPasswordUrl: String? = "",
    val hasVideoStartupBritannia: String? = "",
)
