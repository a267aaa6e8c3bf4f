/*
 * Exposes the repository's channel stream as plain channel lists. Each Success emission is
 * unwrapped, and an Error emission terminates subscribers with that error. The session interactor
 * and execution scheduler go to UseCase, and Unit marks that no parameters are needed.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.Channel
import com.norrivan.domain.Result
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.ChannelRepository

import io.reactivex.Observable

import kotlin.Unit

class GetChannels(
    private val channelRepository: ChannelRepository,
    getSession: GetSessionInteractor,
    schedulerProvider: SchedulerProvider
) : GetChannelsInteractor, UseCase<List<Channel>, Unit>(schedulerProvider.executionScheduler, getSession) {
    /**
     * Only the latest repository emission's inner Observable stays subscribed.
     */
    public override fun observable(params: Unit): Observable<List<Channel>> = channelRepository.getChannels().switchMap {
        when (it) {
            is Result.Success -> Observable.just(it.data)
            is Result.Error -> Observable.error<List<Channel>>(it.error)
        }
    }
}
