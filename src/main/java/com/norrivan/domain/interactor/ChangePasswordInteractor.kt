/*
 * Use case taking ChangePasswordParams; the Unit result means only success or failure matters.
 */
package com.norrivan.domain.interactor

interface ChangePasswordInteractor : UseCaseInteractor<Unit, ChangePasswordParams>
