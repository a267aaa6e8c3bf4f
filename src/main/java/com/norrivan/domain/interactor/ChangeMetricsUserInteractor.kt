/*
 * Use case taking one String and completing with Unit, so only success matters.
 */
package com.norrivan.domain.interactor

interface ChangeMetricsUserInteractor : UseCaseInteractor<Unit, String>
