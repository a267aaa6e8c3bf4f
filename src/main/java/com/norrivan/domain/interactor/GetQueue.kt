/*
 * Loads one page of the queue from the repository and unwraps each Result, so an Error ends the
 * stream. The page's totalCount is recorded under a single fixed key, and the page's items are
 * emitted after up to pageSize results have been buffered.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.MyListCollectionItem
import com.norrivan.domain.Result
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.QueueRepository

import io.reactivex.Observable

class GetQueue(private val queueRepository: QueueRepository,
               schedulerProvider: SchedulerProvider) : UseCase<List<MyListCollectionItem>, GetQueueParams>(schedulerProvider.executionScheduler),
        GetQueueInteractor {

    companion object {
        const val QUEUE_TERM = "queue"
    }

    override val totalCount: MutableMap<String, Int> = mutableMapOf()

    override fun observable(params: GetQueueParams) =
            queueRepository.get(params.page,
                    params.pageSize).switchMap {
                when (it) {
                    is Result.Success ->
                        return@switchMap Observable.just(it.data)
                    is Result.Error ->
                        return@switchMap Observable.error(it.error)
                }
            }.doOnNext {
                // Every page writes to the same QUEUE_TERM key, so the newest page's total
                // replaces the previous one.
                totalCount[QUEUE_TERM] = it.totalCount
            }.buffer(params.pageSize)
                    .map { it.first().items }
}
