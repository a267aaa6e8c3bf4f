/*
 * Removes queued items by id and returns the repository's Result stream untouched. Errors stay
 * inside Result values for the caller to inspect.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.Result
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.QueueRepository

import io.reactivex.Observable

import kotlin.Unit

class RemoveFromQueue(
    private val queueRepository: QueueRepository,
    schedulerProvider: SchedulerProvider
) : UseCase<Result<Unit>, RemoveFromQueueParams>(schedulerProvider.executionScheduler), RemoveFromQueueInteractor {

    /**
     * The whole id list goes to the repository in one call, not one call per item.
     */
    override fun observable(params: RemoveFromQueueParams): Observable<Result<Unit>> =
        queueRepository.remove(params.queuedItemsId)
}
