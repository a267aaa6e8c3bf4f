/*
 * Declares channel listing and channel playback by short name, each delivered as an Observable of
 * Result.
 */
package com.norrivan.domain.repository

import com.norrivan.domain.Channel
import com.norrivan.domain.Result
import com.norrivan.domain.playFlowActions.PlayFlowAction
import io.reactivex.Observable

interface ChannelRepository {
    fun getChannels(): Observable<Result<List<Channel>>>
    fun play(shortName: String): Observable<Result<PlayFlowAction>>
}
