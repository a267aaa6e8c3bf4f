/*
 * Use case taking one String and yielding a Movie wrapped in Result.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.Movie
import com.norrivan.domain.Result

interface GetOVXAssetsInteractor : UseCaseInteractor<Result<Movie>, String>
