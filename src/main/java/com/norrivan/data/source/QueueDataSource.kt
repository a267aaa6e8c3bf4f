/*
 * Retrofit endpoints for the user's queue: adding an item, paging through the queue, and removing
 * items by id.
 */
package com.norrivan.data.source

import com.norrivan.data.entity.AddToQueueEntity
import com.norrivan.data.entity.QueueCollectionEntity
import com.norrivan.domain.QueueItemWrapper
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface QueueDataSource {
    /**
     * The body is serialized as the item to add, and the response is parsed straight into the
     * domain QueueItemWrapper.
     */
    @Headers("Accept: application/json")
    @POST("queue")
    fun create(@Header("X-Session-Token") sessionToken: String,
               @Body addToQueue: AddToQueueEntity): Observable<QueueItemWrapper>

    /**
     * supportedTypes defaults to the literal "movie, episode, series", sent URL-encoded as one
     * supported_types value.
     */
    @Headers("Accept: application/json")
    @GET("queue")
    fun get(@Header("X-Session-Token") sessionToken: String,
            @Query("page") page: Int,
            @Query("per") per: Int?,
            @Query("supported_types") supportedTypes: String = "movie, episode, series"): Observable<QueueCollectionEntity>

    /**
     * Each vararg id becomes a separate queue_item_ids query parameter.
     */
    @Headers("Accept: application/json")
    @DELETE("queue")
    fun delete(@Header("X-Session-Token") sessionToken: String,
               @Query("queue_item_ids") vararg queueItemIds: String): Observable<Unit>
}
