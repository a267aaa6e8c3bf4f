/*
 * Retrofit endpoint that fetches parental levels, authenticated by the session token header.
 */
package com.norrivan.data.source

import com.norrivan.data.entity.ParentalLevelWrapper
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers

interface ParentalLevelDataSource {
    @GET("parental_levels")
    @Headers("Accept: application/json")
    fun get(@Header("X-Session-Token") sessionToken: String): Observable<ParentalLevelWrapper>
}
