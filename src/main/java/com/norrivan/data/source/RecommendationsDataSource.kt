/*
 * Retrofit endpoints that fetch recommendations for a movie or a series by id; both parse into the
 * same RecommendationsEntity.
 */
package com.norrivan.data.source

import com.norrivan.data.entity.RecommendationsEntity
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Path

interface RecommendationsDataSource {

    @GET("movies/{id}/recommendations")
    @Headers("Accept: application/json")
    fun getMoviesRecommendations(@Header("X-Session-Token") sessionToken: String,
             @Path("id") id: String): Observable<RecommendationsEntity>

    /**
     * Same as the movie call but under the series path, so the id is looked up as a series.
     */
    @GET("series/{id}/recommendations")
    @Headers("Accept: application/json")
    fun getSeriesRecommendations(@Header("X-Session-Token") sessionToken: String,
            @Path("id") id: String): Observable<RecommendationsEntity>
}
