/*
 * Loads pages of movie collections from the repository and unwraps each Result. A Success passes
 * its data on, and an Error ends the stream with the wrapped error. Each collection's totalCount
 * is stored under params.identifier, and the collections are grouped into lists of up to pageSize.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.MovieCollection
import com.norrivan.domain.Result
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.MovieRepository

import io.reactivex.Observable

class GetMovies(private val movieRepository: MovieRepository,
                getSession: GetSessionInteractor,
                schedulerProvider: SchedulerProvider) : UseCase<List<MovieCollection>, GetCollectionParams>(schedulerProvider.executionScheduler, getSession), GetMoviesInteractor {
    override val totalCount: MutableMap<String, Int> = mutableMapOf()

    override fun observable(params: GetCollectionParams): Observable<List<MovieCollection>> {
        return movieRepository.getMovies(params.page, params.pageSize)
                .switchMap {
                    when (it) {
                        is Result.Success ->
                            return@switchMap Observable.just(it.data)
                        is Result.Error ->
                            return@switchMap Observable.error(it.error)
                    }
                }
                .doOnNext {
                    totalCount[params.identifier] = it.totalCount
                }
                .buffer(params.pageSize)
                .map {
                    ArrayList(it)
                }
    }
}
