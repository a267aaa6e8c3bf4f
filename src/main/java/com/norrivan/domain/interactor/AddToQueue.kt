package com.norrivan.domain.interactor

import com.norrivan.domain.QueueItem
import com.norrivan.domain.Result
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.QueueRepository

import io.reactivex.Observable

/**
 * Interactor used to add items to the user's queue
 * @param repository The queue repository
 * @param schedulerProvider The scheduler provider
 */
class AddToQueue(private val repository: QueueRepository,
                 schedulerProvider: SchedulerProvider)
    : UseCase<QueueItem, AddToQueueParams>(schedulerProvider.executionScheduler), AddToQueueInteractor {
    /**
     * Success emits the added QueueItem and Error fails the stream. switchMap drops an earlier
     * inner stream if the repository emits again.
     */
    override fun observable(params: AddToQueueParams) = repository.add(params).switchMap { result ->
        when (result) {
            is Result.Success -> Observable.just(result.data)
            is Result.Error -> Observable.error(result.error)
        }
    }
}
