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

  private fun buildSettings(wrapper: SettingsWrapper): Settings {
    return Settings(
        status = StatusValueType.valueOf(wrapper.settings.status?.value?.toUpperCase(Locale.ROOT)
            ?: "OPERATIONAL"),
        statusMessage = wrapper.settings.status?.message,
        startupImage9x16Url = wrapper.settings.configuration.startupImage._9_16?.xlarge ?: "",
        startupImage16x9Url = wrapper.settings.configuration.startupImage._16_9?.xlarge ?: "",
        startupMarketingCopy = wrapper.settings.startupMarketingCopy,
        startupLegalCopy = wrapper.settings.startupLegalCopy,
        secondaryLogoUrl = wrapper.settings.logoSecondary,
        primaryLogoUrl = wrapper.settings.logoPrimary,
        parentalControlPageUrl = wrapper.settings.webParentalControlsUrl,
        profileManagerPageUrl = wrapper.settings.webProfileUrl ?: "",
        startupVideoActivationUrl = wrapper.settings.webActivationUrl ?: "",
        termsOfUseUrl = wrapper.settings.legal.termsOfUse ?: "",
        privacyPolicyUrl = wrapper.settings.legal.privacyPolicy ?: "",
        copyrightUrl = wrapper.settings.legal.copyright ?: "",
        resetPasswordPageUrl = wrapper.settings.webForgotPasswordUrl ?: "",
        isStartupVideoBritann = (wrapper.settings.hasVideoStartupBritannia == "1")
    )
  }
}
