/*
 * Retrofit endpoints for movies: details of one movie, a page of the catalogue, and POST calls
 * that start playback or a download.
 */
package com.norrivan.data.source

import com.norrivan.data.entity.MovieWrapper
import com.norrivan.data.entity.MoviesCollectionEntity
import com.norrivan.data.entity.PlayWrapper
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MovieDataSource {
    @Headers("Accept: application/json")
    @GET("movies/{id}")
    fun get(@Header("X-Session-Token") sessionToken: String, @Path("id") id: String): Observable<MovieWrapper>

    @Headers("Accept: application/json")
    @GET("movies")
    fun getMovies(@Header("X-Session-Token") sessionToken: String, @Query("page") page: Int, @Query("per") per: Int?): Observable<MoviesCollectionEntity>

    /**
     * The token is nullable here and Retrofit drops a null header, so play can be requested
     * without a session.
     */
    @Headers("Accept: application/json")
    @POST("movies/{id}/play")
    fun play(@Header("X-Session-Token") sessionToken: String?, @Path("id") id: String): Observable<PlayWrapper>

    /**
     * The download call answers with a MovieWrapper, the same shape as the details call.
     */
    @Headers("Accept: application/json")
    @POST("movies/{id}/download")
    fun download(@Header("X-Session-Token") sessionToken: String?, @Path("id") id: String): Observable<MovieWrapper>
}
