/*
 * Loads app settings for the latest session token and flattens the nested settings response into
 * the domain Settings object. Each token emission starts a new request through switchMap.
 * buildSettings then fills defaults for missing values, and the stream is wrapped into a Result.
 */
package com.norrivan.data.repository

import com.norrivan.data.entity.SettingsWrapper
import com.norrivan.data.source.SettingsDataSource
import com.norrivan.domain.Result
import com.norrivan.domain.Settings
import com.norrivan.domain.StatusValueType
import com.norrivan.domain.repository.SettingsRepository
import io.reactivex.Observable
import java.util.Locale

class SettingsDataRepository(private val tokenObservable: Observable<String>, private val settingsDataSource: SettingsDataSource) : SettingsRepository {

  override fun get(): Observable<Result<Settings>> {
    val observable = tokenObservable.switchMap { token -> settingsDataSource.get(token) }.map { wrapper -> buildSettings(wrapper) }
    return retrofitResponseToResult(observable)
  }

  /**
   * A null status or status value falls back to "OPERATIONAL". A present value is upper-cased with
   * Locale.ROOT, e.g. "operational" becomes "OPERATIONAL", and valueOf throws for any name
   * StatusValueType lacks.
   */
  private fun buildSettings(wrapper: SettingsWrapper): Settings {
    // Missing images and web or legal URLs become empty strings. statusMessage, the marketing and
    // legal copy, both logos and the parental-control URL pass through unchanged. hasVideoStartup
    // is true only for the exact string "1".
    return Settings(
        statusValue = StatusValueType.valueOf(wrapper.settings.status?.value?.toUpperCase(Locale.ROOT)
            ?: "OPERATIONAL"),
        statusMessage = wrapper.settings.status?.message,
        image = wrapper.settings.configuration.startupImage._9_16?.xlarge ?: "",
        landscapeImage = wrapper.settings.configuration.startupImage._16_9?.xlarge ?: "",
        marketingCopy = wrapper.settings.startupMarketingCopy,
        legalCopy = wrapper.settings.startupLegalCopy,
        logoSecondary = wrapper.settings.logoSecondary,
        logoPrimary = wrapper.settings.logoPrimary,
        parentalControlUrl = wrapper.settings.webParentalControlsUrl,
        profileUrl = wrapper.settings.webProfileUrl ?: "",
        connectYourTvUrl = wrapper.settings.webActivationUrl ?: "",
        termsOfUse = wrapper.settings.legal.termsOfUse ?: "",
        privacyPolicy = wrapper.settings.legal.privacyPolicy ?: "",
        copyRight = wrapper.settings.legal.copyright ?: "",
        forgotPasswordUrl = wrapper.settings.webForgotPasswordUrl ?: "",
        hasVideoStartup = (wrapper.settings.hasVideoStartupBritannia == "1")
    )
  }
}
