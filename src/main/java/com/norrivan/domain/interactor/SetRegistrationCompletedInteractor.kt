/*
 * Use case with Unit both in and out, so only its completion matters.
 */
package com.norrivan.domain.interactor

interface SetRegistrationCompletedInteractor : UseCaseInteractor<Unit, Unit>
