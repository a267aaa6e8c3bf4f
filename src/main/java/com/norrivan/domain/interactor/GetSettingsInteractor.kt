/*
 * Settings use case contract, taking no input and emitting Settings.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.Settings

interface GetSettingsInteractor : UseCaseInteractor<Settings, Unit>
