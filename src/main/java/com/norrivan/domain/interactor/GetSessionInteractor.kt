/*
 * Contract for the session provider: its device, API key, hasUser stream, and invalidate() to drop
 * the cached session.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.Device
import com.norrivan.domain.DeviceSession

import io.reactivex.subjects.ReplaySubject

interface GetSessionInteractor : UseCaseInteractor<DeviceSession, Unit> {
    val device: Device

    val apiKey: String

    val userObservable: ReplaySubject<Boolean>

    fun invalidate()
}
