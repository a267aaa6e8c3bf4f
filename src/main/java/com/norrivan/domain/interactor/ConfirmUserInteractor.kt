/*
 * Use case taking a single String and completing with Unit.
 */
package com.norrivan.domain.interactor

interface ConfirmUserInteractor : UseCaseInteractor<Unit, String>
