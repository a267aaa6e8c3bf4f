/*
 * Contract for paged movie collections that also exposes totalCount.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.MovieCollection

interface GetMoviesInteractor : UseCaseInteractor<List<MovieCollection>, GetCollectionParams>, HasTotalCount
