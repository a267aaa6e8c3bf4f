/*
 * Use case taking SaveEpixLogoParams and completing with Unit, returning no value.
 */
package com.norrivan.domain.interactor

interface SaveEpixLogoInteractor : UseCaseInteractor<Unit, SaveEpixLogoParams>
