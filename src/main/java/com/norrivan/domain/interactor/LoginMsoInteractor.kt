/*
 * Contract for the MSO login step: it takes no input and emits a DeviceSession.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.DeviceSession

interface LoginMsoInteractor : UseCaseInteractor<DeviceSession, Unit>
