package com.norrivan.domain.interactor

/**
 * Data class for parameters when calling activation of a device
 * @param registrationCode The code used to activate the device
 */
data class ActivateDeviceParams(val registrationCode: String)
