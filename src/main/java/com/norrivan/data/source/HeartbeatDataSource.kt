/*
 * Retrofit endpoints that report playback heartbeats: per video with a JSON payload, per channel
 * by short name, and a general PATCH update.
 */
package com.norrivan.data.source

import com.norrivan.data.entity.UpdateHeartbeatPayload
import com.norrivan.data.entity.VideosHeartbeatPayload
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

interface HeartbeatDataSource {
    /**
     * id is sent as an Int path value, and the payload is serialized as the request body.
     */
    @Headers("Accept: application/json")
    @POST("videos/{id}/heartbeat")
    fun post(@Header("X-Session-Token") sessionToken: String,
             @Path("id") id: Int,
             @Body postHeartbeat: VideosHeartbeatPayload
    ): Observable<Unit>

    @Headers("Accept: application/json")
    @POST("channels/{short_name}/heartbeat")
    fun postChannel(@Header("X-Session-Token") sessionToken: String, @Path("short_name") channelName: String): Observable<Unit>

    /**
     * Unlike the other two calls, this one targets the shared heartbeat resource with no id in the
     * path.
     */
    @Headers("Accept: application/json")
    @PATCH("heartbeat")
    fun update(@Header("X-Session-Token") sessionToken: String,
               @Body updateHeartbeat: UpdateHeartbeatPayload): Observable<Unit>
}
