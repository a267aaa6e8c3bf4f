/*
 * Retrofit interface for the session endpoints: it creates a device session, deletes the user
 * session and patches the session with AppsFlyer device data.
 */
package com.norrivan.data.source

import com.norrivan.data.entity.AppsFlyerDeviceEntity
import com.norrivan.data.entity.DeviceSessionWrapper
import com.norrivan.data.entity.SessionEntity

import io.reactivex.Observable

import kotlin.Unit

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST

interface SessionDataSource {
    @POST("sessions")
    @Headers("Accept: application/json", "Content-Type: application/json")
    fun create(@Body session: SessionEntity): Observable<DeviceSessionWrapper>

    /**
     * Unlike create, which sends no token, both delete and update are sent with an X-Session-Token
     * header.
     */
    @DELETE("user_session")
    @Headers("Accept: application/json", "Content-Type: application/json")
    fun delete(@Header("X-Session-Token") sessionToken: String): Observable<Unit>

    /**
     * Sends a PATCH to the same sessions path that create POSTs to, with the AppsFlyer device
     * entity as the JSON body.
     */
    @PATCH("sessions")
    @Headers("Accept: application/json", "Content-Type: application/json")
    fun update(
        @Header("X-Session-Token") sessionToken: String,
        @Body appsFlyerDevice: AppsFlyerDeviceEntity
    ): Observable<Unit>
}
