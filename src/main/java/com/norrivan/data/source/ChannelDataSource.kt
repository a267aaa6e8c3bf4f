/*
 * Retrofit endpoints for channels: listing them and starting playback of one by its short name.
 * Each call is authenticated by the session token sent in the X-Session-Token header.
 */
package com.norrivan.data.source

import com.norrivan.data.entity.ChannelPlayListEntity
import com.norrivan.data.entity.ChannelsEntity
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface ChannelDataSource {
    @Headers("Accept: application/json")
    @GET("channels")
    fun get(@Header("X-Session-Token") sessionToken: String): Observable<ChannelsEntity>

    /**
     * shortName fills the path segment, and the response is parsed as the channel's play list.
     */
    @Headers("Accept: application/json")
    @POST("channels/{short_name}/play")
    fun play(@Header("X-Session-Token") sessionToken: String, @Path("short_name") shortName: String): Observable<ChannelPlayListEntity>
}
