/*
 * Retrofit endpoint that searches by a term placed in the path and returns one page of results.
 */
package com.norrivan.data.source

import com.norrivan.data.entity.SearchDataEntity
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

interface SearchDataSource {
    /**
     * types defaults to null, which leaves requested_types out, and Retrofit percent-encodes the
     * term into the path segment.
     */
    @Headers("Accept: application/json")
    @GET("search/{term}")
    fun search(@Header("X-Session-Token") sessionToken: String?,
               @Path("term") term: String,
               @Query("page") page: Int,
               @Query("per") per: Int?,
               @Query("requested_types") types: String? = null ): Observable<SearchDataEntity>
}
