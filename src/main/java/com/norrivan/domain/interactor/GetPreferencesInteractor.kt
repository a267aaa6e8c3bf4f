/*
 * Use-case contract that emits Preferences and takes no parameters.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.Preferences

interface GetPreferencesInteractor : UseCaseInteractor<Preferences, Unit> {
}
