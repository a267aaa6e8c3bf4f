/*
 * Pages through the queue, removes several items by id in one call, and adds an item described by
 * AddToQueueParams, returning the created QueueItem.
 */
package com.norrivan.domain.repository

import com.norrivan.domain.QueueCollection
import com.norrivan.domain.QueueItem
import com.norrivan.domain.Result
import com.norrivan.domain.interactor.AddToQueueParams
import io.reactivex.Observable

interface QueueRepository {
    fun get(page: Int, pageSize: Int?): Observable<Result<QueueCollection>>
    /**
     * Takes a list, so a single removal is a one-element list.
     */
    fun remove(queueItemsId: List<String>): Observable<Result<Unit>>
    fun add(addToQueueParams: AddToQueueParams): Observable<Result<QueueItem>>
}
