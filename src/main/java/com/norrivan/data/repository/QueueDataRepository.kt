/*
 * Adds, removes and pages queue items through QueueDataSource, and each call issues its request
 * with the latest token from tokenObservable. Responses are reduced to the domain types QueueItem
 * and QueueCollection. They are then wrapped by retrofitResponseToResult, so most HTTP and
 * connectivity failures arrive as error Results rather than ending the stream.
 */
package com.norrivan.data.repository

import com.norrivan.data.entity.AddToQueueEntity
import com.norrivan.data.entity.mapper.QueueCollectionEntityToQueueCollectionMapper
import com.norrivan.data.source.QueueDataSource
import com.norrivan.domain.QueueCollection
import com.norrivan.domain.QueueItem
import com.norrivan.domain.Result
import com.norrivan.domain.interactor.AddToQueueParams
import com.norrivan.domain.interactor.QueueItemType
import com.norrivan.domain.repository.QueueRepository
import io.reactivex.Observable

class QueueDataRepository(
    private val tokenObservable: Observable<String>,
    private val queueDataSource: QueueDataSource
) :
    QueueRepository {

    override fun add(addToQueueParams: AddToQueueParams): Observable<Result<QueueItem>> {
        return tokenObservable.switchMap { oauthToken ->
            val itemType = when (addToQueueParams.type) {
                QueueItemType.EPISODE -> QueueItemType.EPISODE.value
                QueueItemType.SERIES -> QueueItemType.SERIES.value
                else -> null
            }
            queueDataSource.create(
                oauthToken,
                AddToQueueEntity(
                    addToQueueParams.id,
                    addToQueueParams.type.value,
                    itemType
                )
            )
        }.map {
            // Only the id and movieId of the created item reach the domain QueueItem.
            it.queueItem
        }.map {
            QueueItem(id = it.id, movieId = it.movieId)
        }
            .retrofitResponseToResult()
    }

    override fun remove(queueItemsId: List<String>): Observable<Result<Unit>> =
        tokenObservable.switchMap { oauthToken -> queueDataSource.delete(oauthToken, *queueItemsId.toTypedArray()) }
            .retrofitResponseToResult()

    override fun get(page: Int, pageSize: Int?): Observable<Result<QueueCollection>> =
        tokenObservable.switchMap {
            // A null pageSize is handed to the data source unchanged.
            queueDataSource.get(it, page, pageSize)
        }.map {
            QueueCollectionEntityToQueueCollectionMapper.map(it)
        }.retrofitResponseToResult()
}
