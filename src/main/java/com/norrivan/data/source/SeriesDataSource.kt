/*
 * Retrofit endpoint for one series: a GET of series/{id} with the session token sent as a header,
 * emitting the parsed SeriesWrapper.
 */
package com.norrivan.data.source

import com.norrivan.data.entity.SeriesWrapper
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Path

interface SeriesDataSource {
    @Headers("Accept: application/json")
    @GET("series/{id}")
    fun get(@Header("X-Session-Token") sessionToken: String, @Path("id") id: String): Observable<SeriesWrapper>
}
