/*
 * Retrofit endpoints that page through viewing history and delete history entries.
 */
package com.norrivan.data.source

import com.norrivan.data.entity.HistoryCollectionEntity
import io.reactivex.Observable
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Query

interface HistoryDataSource {
    @Headers("Accept: application/json")
    @GET("history")
    fun get(@Header("X-Session-Token") sessionToken: String,
            @Query("page") page: Int,
            @Query("per") per: Int?): Observable<HistoryCollectionEntity>

    /**
     * Each vararg id becomes its own history_ids parameter, so deleting a and b sends
     * history_ids=a&history_ids=b.
     */
    @Headers("Accept: application/json")
    @DELETE("history")
    fun delete(@Header("X-Session-Token") sessionToken: String,
               @Query("history_ids") vararg historyItemIds: String): Observable<Unit>
}
