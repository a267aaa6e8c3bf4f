/*
 * Runs a paged search and unwraps the repository's Result, emitting the Collection on success and
 * a stream error on failure. Along the way it records each term's total hit count in a map kept
 * across calls, so it can be read after any page arrives.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.Collection
import com.norrivan.domain.Result
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.SearchRepository

import io.reactivex.Observable

class DoSearch(
        private val searchRepository: SearchRepository,
        schedulerProvider: SchedulerProvider
) : UseCase<Collection, DoSearchParams>(schedulerProvider.executionScheduler), DoSearchInteractor {

  override val totalCount = mutableMapOf<String, Int>()

  override fun observable(params: DoSearchParams): Observable<Collection> {
    return searchRepository.get(params.term, params.page, params.pageSize, params.supportedTypes)
            .switchMap {
              when (it) {
                is Result.Success -> {
                  // A repeated term overwrites its earlier count with the figure from the latest
                  // page.
                  totalCount[params.term] = it.data.totalCount
                  Observable.just(it.data)
                }
                is Result.Error -> Observable.error(it.error)
              }
            }
  }


}
