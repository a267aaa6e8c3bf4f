/*
 * Use case taking Unit and completing with Unit; only its completion counts.
 */
package com.norrivan.domain.interactor

interface SetShowVideoInteractor : UseCaseInteractor<Unit, Unit>
