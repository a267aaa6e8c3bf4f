/*
 * Use case taking ActivateDeviceParams and completing with Unit, so it returns no value.
 */
package com.norrivan.domain.interactor

interface ActivateDeviceInteractor : UseCaseInteractor<Unit, ActivateDeviceParams>
