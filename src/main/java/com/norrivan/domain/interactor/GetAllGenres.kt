/*
 * Exposes the repository's genre stream as plain genre lists. Each successful Result is unwrapped
 * and emitted, while an error Result ends the stream with its error. The session interactor and
 * execution scheduler are handed to UseCase, and the use case takes no input.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.Genres
import com.norrivan.domain.Result
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.GenresRepository

import io.reactivex.Observable

import kotlin.Unit

class GetAllGenres(
    private val genresRepository: GenresRepository,
    getSession: GetSessionInteractor,
    schedulerProvider: SchedulerProvider
) : GetAllGenresInteractor, UseCase<List<Genres>, Unit>(schedulerProvider.executionScheduler, getSession) {
    /**
     * switchMap stops the previous inner Observable whenever the repository emits again.
     */
    public override fun observable(params: Unit): Observable<List<Genres>> = genresRepository.getAll().switchMap {
        when (it) {
            is Result.Success -> Observable.just(it.data)
            is Result.Error -> Observable.error<List<Genres>>(it.error)
        }
    }
}
