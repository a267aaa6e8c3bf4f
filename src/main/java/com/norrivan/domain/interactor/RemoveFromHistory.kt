/*
 * Removes history entries by id and hands back the repository's Result stream unchanged. Callers
 * must check for success or error themselves, and only the provider's execution scheduler is
 * passed to UseCase.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.Result
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.HistoryRepository

import io.reactivex.Observable

import kotlin.Unit

class RemoveFromHistory(
    private val historyRepository: HistoryRepository,
    schedulerProvider: SchedulerProvider
) : UseCase<Result<Unit>, RemoveFromHistoryParams>(schedulerProvider.executionScheduler), RemoveFromHistoryInteractor {
    /**
     * Unlike PostVideosHeartbeat, this does not unwrap Result, so a failure arrives as an Error
     * value and not as a stream error.
     */
    override fun observable(params: RemoveFromHistoryParams): Observable<Result<Unit>> =
        historyRepository.remove(params.historyItemsId)
}
