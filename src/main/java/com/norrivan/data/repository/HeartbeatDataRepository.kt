/*
 * Sends playback heartbeats using the latest auth token. Each method subscribes to the token
 * stream and uses switchMap, so a new token cancels any call still running for the old one and
 * starts the call again. Every response then passes through retrofitResponseToResult to become a
 * domain Result.
 */
package com.norrivan.data.repository

import com.norrivan.data.entity.UpdateHeartbeatPayload
import com.norrivan.data.entity.UpdateHeartbeatPayloadContent
import com.norrivan.data.entity.VideosHeartbeatContent
import com.norrivan.data.entity.VideosHeartbeatPayload
import com.norrivan.data.source.HeartbeatDataSource
import com.norrivan.domain.Result
import com.norrivan.domain.repository.HeartbeatRepository
import io.reactivex.Observable

class HeartbeatDataRepository(
    private val tokenObservable: Observable<String>,
    private val dataSource: HeartbeatDataSource
) : HeartbeatRepository {

    /**
     * The payload holds the tracking id, the fixed type "movie" and the position, so position 1200
     * becomes UpdateHeartbeatPayloadContent(1200).
     */
    override fun update(trackingId: String, position: Long) =
        tokenObservable.switchMap {
            dataSource.update(
                it,
                UpdateHeartbeatPayload(
                    trackingId,
                    "movie",
                    UpdateHeartbeatPayloadContent(position)
                )
            )
        }.retrofitResponseToResult()

    /**
     * Unlike update, the id is passed to the data source as its own argument, and the payload
     * carries only the position.
     */
    override fun post(id: Int, position: Long) =
        tokenObservable.switchMap {
            dataSource.post(
                it,
                id,
                VideosHeartbeatPayload(VideosHeartbeatContent(position))
            )
        }.retrofitResponseToResult()

    override fun postChannel(channelName: String) =
        tokenObservable.switchMap {
            dataSource.postChannel(
                it,
                channelName
            )
        }.retrofitResponseToResult()
}
