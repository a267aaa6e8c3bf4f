/*
 * Use case taking one String and completing with Unit, returning nothing.
 */
package com.norrivan.domain.interactor

interface SetApptentiveEmailInteractor : UseCaseInteractor<Unit, String>
