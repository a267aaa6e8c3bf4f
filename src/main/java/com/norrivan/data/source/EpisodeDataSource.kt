package com.norrivan.data.source

import com.norrivan.data.entity.EpisodeWrapper
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Path

interface EpisodeDataSource {
    @Headers("Accept: application/json")
    @GET("episodes/{id}")
    fun get(@Header("X-Session-Token") sessionToken: String, @Path("id") episodeId: String): Observable<EpisodeWrapper>
}
