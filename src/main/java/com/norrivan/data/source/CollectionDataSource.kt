/*
 * Retrofit endpoint that fetches one page of a collection by its identifier.
 */
package com.norrivan.data.source

import com.norrivan.data.entity.CollectionWrapper
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

interface CollectionDataSource {
    /**
     * Retrofit leaves out a null sessionToken header and a null per query, so anonymous calls and
     * the server's default page size are both possible.
     */
    @Headers("Accept: application/json")
    @GET("collections/{id}")
    fun getCollection(@Header("X-Session-Token") sessionToken: String?,
                      @Path("id") identifier: String,
                      @Query("page") page: Int,
                      @Query("per") per: Int?): Observable<CollectionWrapper>
}
