/*
 * Contract for use cases that emit a Result wrapping movie details.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.MovieDetails
import com.norrivan.domain.Result

interface GetMovieInteractor: UseCaseInteractor<Result<MovieDetails>, GetMovieParams>
