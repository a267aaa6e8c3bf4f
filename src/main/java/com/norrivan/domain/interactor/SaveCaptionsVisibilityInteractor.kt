/*
 * Use case taking a Boolean flag and completing with Unit.
 */
package com.norrivan.domain.interactor

interface SaveCaptionsVisibilityInteractor : UseCaseInteractor<Unit, Boolean>
