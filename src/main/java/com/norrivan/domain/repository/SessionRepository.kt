/*
 * Creates, deletes and updates device sessions: create takes an API key and a device with optional
 * purchase details, while delete and update identify the session by its token.
 */
package com.norrivan.domain.repository

import com.norrivan.domain.AppsFlyerDevice
import com.norrivan.domain.Device
import com.norrivan.domain.DeviceSession
import com.norrivan.domain.Result
import io.reactivex.Observable

interface SessionRepository {
    fun create(apiKey: String, device: Device, packageName: String = "", subscriptionId: String = "", purchaseToken: String = ""): Observable<Result<DeviceSession>>
    /**
     * Same as the first create but adds idToken; here the purchase fields have no defaults, so
     * every one must be passed.
     */
    fun create(apiKey: String, device: Device, packageName: String, subscriptionId: String, purchaseToken: String, idToken: String): Observable<Result<DeviceSession>>
    fun delete(sessionToken: String): Observable<Result<Unit>>
    /**
     * Sends the AppsFlyer device data for an existing session token.
     */
    fun update(sessionToken: String, appsFlyerDevice: AppsFlyerDevice): Observable<Result<Unit>>
}
