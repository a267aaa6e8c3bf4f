/*
 * Reports playback position by numeric id or by tracking id, and sends channel heartbeats by
 * channel name.
 */
package com.norrivan.domain.repository

import com.norrivan.domain.Result
import io.reactivex.Observable

interface HeartbeatRepository {
    fun post(id: Int, position: Long): Observable<Result<Unit>>
    fun update(trackingId: String, position: Long): Observable<Result<Unit>>
    fun postChannel(channelName: String): Observable<Result<Unit>>
}
