/*
 * Passes the string parameter straight to the movie repository's download and returns its Result
 * stream without unwrapping it, so subscribers check Success or Error themselves.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.Movie
import com.norrivan.domain.Result
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.MovieRepository

class GetOVXAssets(private val movieRepository: MovieRepository,
                   schedulerProvider: SchedulerProvider) : UseCase<Result<Movie>, String>(schedulerProvider.executionScheduler), GetOVXAssetsInteractor {
    override fun observable(params: String) = movieRepository.download(params)
}
