/*
 * Fetches one page of history from the repository, turns error results into stream errors, records
 * the reported total count, and emits the first collection's items.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.MyListCollectionItem
import com.norrivan.domain.Result
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.HistoryRepository

import io.reactivex.Observable

class GetHistory(
    private val historyRepository: HistoryRepository,
    schedulerProvider: SchedulerProvider
) :
    UseCase<List<MyListCollectionItem>, GetHistoryParams>(schedulerProvider.executionScheduler),
    GetHistoryInteractor {

    companion object {
        const val HISTORY_TERM ="history"
    }

    override val totalCount: MutableMap<String, Int> = mutableMapOf()


    override fun observable(params: GetHistoryParams): Observable<List<MyListCollectionItem>> {
        return historyRepository.get(params.page, params.pageSize)
            .switchMap { result ->
                when (result) {
                    is Result.Success -> Observable.just(result.data)
                    is Result.Error -> Observable.error(result.error)
                }
            }
            .doOnNext {
                // Overwrites the same key on every emission, so totalCount holds only the latest
                // reported total.
                totalCount[HISTORY_TERM] = it.totalCount
            }
            .buffer(params.pageSize)
            .map { collections -> collections.first().items }
    }
}
