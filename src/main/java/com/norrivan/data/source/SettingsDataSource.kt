/*
 * Retrofit interface that fetches settings with a GET, sending the X-Session-Token header and
 * reading a SettingsWrapper.
 */
package com.norrivan.data.source

import com.norrivan.data.entity.SettingsWrapper

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers

interface SettingsDataSource {

    @GET("settings")
    @Headers("Accept: application/json")
    fun get(@Header("X-Session-Token") sessionToken: String): Observable<SettingsWrapper>
}
