/*
 * Reads and deletes watch history with the latest token. switchMap restarts the request whenever
 * the token stream emits again, and every response is wrapped by retrofitResponseToResult.
 */
package com.norrivan.data.repository

import com.norrivan.data.entity.mapper.HistoryCollectionEntityToHistoryCollectionMapper
import com.norrivan.data.source.HistoryDataSource
import com.norrivan.domain.HistoryCollection
import com.norrivan.domain.Result
import com.norrivan.domain.repository.HistoryRepository
import io.reactivex.Observable

class HistoryDataRepository(private val tokenObservable: Observable<String>, private val historyDataSource: HistoryDataSource): HistoryRepository {

    override fun get(page: Int, pageSize: Int?): Observable<Result<HistoryCollection>> {

        // Entities are mapped to the domain HistoryCollection before being wrapped, so the Result
        // holds the domain type. A null pageSize is passed through unchanged.
        return tokenObservable.switchMap { historyDataSource.get(it, page, pageSize) }
                              .map { HistoryCollectionEntityToHistoryCollectionMapper.map(it) }
                              .retrofitResponseToResult()
    }

    override fun remove(historyItemsId: List<String>): Observable<Result<Unit>> {

        // The list is spread into the vararg parameter, so each id becomes one argument.
        return tokenObservable.switchMap { historyDataSource.delete(it, *historyItemsId.toTypedArray()) }
                              .retrofitResponseToResult()
    }
}
