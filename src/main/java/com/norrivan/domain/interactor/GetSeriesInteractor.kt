/*
 * Use case yielding the domain Series for the given GetSeriesParams.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.Series

interface GetSeriesInteractor : UseCaseInteractor<Series, GetSeriesParams>
