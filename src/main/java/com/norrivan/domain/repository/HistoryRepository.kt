/*
 * Pages through history and removes entries by a list of ids, with both results wrapped in Result;
 * pageSize may be null.
 */
package com.norrivan.domain.repository

import com.norrivan.domain.HistoryCollection
import com.norrivan.domain.Result
import io.reactivex.Observable

interface HistoryRepository {
    fun get(page: Int, pageSize: Int?): Observable<Result<HistoryCollection>>
    fun remove(historyItemsId: List<String>): Observable<Result<Unit>>
}
