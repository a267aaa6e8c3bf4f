/*
 * Retrofit endpoints for genres: the full genre list, and one page of the movies in a genre.
 */
package com.norrivan.data.source

import com.norrivan.data.entity.GenreMoviesWrapper
import com.norrivan.data.entity.GenresCollectionEntity
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

interface GenresDataSource {
    @Headers("Accept: application/json")
    @GET("genres/all")
    fun getAll(@Header("X-Session-Token") sessionToken: String?): Observable<GenresCollectionEntity>

    /**
     * Retrofit leaves out a null token or a null per. page is always sent, and identifier fills
     * the path segment.
     */
    @Headers("Accept: application/json")
    @GET("genres/{id}/movies")
    fun getMovies(@Header("X-Session-Token") sessionToken: String?,
                  @Path("id") identifier: String,
                  @Query("page") page: Int,
                  @Query("per") per: Int?): Observable<GenreMoviesWrapper>
}
