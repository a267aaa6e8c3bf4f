/*
 * Loads movie details for a movie id and device type from the repository, passing the session
 * interactor to the base use case.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.MovieDetails
import com.norrivan.domain.Result
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.MovieRepository

import io.reactivex.Observable

class GetMovie(
    private val movieRepository: MovieRepository,
    getSession: GetSessionInteractor,
    schedulerProvider: SchedulerProvider
) :
    UseCase<Result<MovieDetails>, GetMovieParams>(
        schedulerProvider.executionScheduler,
        getSession
    ), GetMovieInteractor {

    /**
     * Results pass through unchanged, so callers must handle Result.Error themselves.
     */
    override fun observable(params: GetMovieParams): Observable<Result<MovieDetails>> =
        movieRepository.get(params.movieId, params.deviceType)
}
