/*
 * Retrofit interface that posts an event's parameters to the track endpoint, sending the session
 * token in the X-Session-Token header.
 */
package com.norrivan.data.source

import com.norrivan.data.entity.EventParams

import io.reactivex.Observable

import kotlin.Unit

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface TrackDataSource {
    @POST("track")
    @Headers("Accept: application/json")
    fun create(
        @Header("X-Session-Token") sessionToken: String,
        @Body event: EventParams
    ): Observable<Unit>
}
