/*
 * Loads one series by id and device type from the series repository, passing each successful
 * Result on as a plain Series and ending the stream on a failed one.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.Result
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.Series
import com.norrivan.domain.repository.SeriesRepository

import io.reactivex.Observable

class GetSeries(
    private val seriesRepository: SeriesRepository,
    getSession: GetSessionInteractor,
    schedulerProvider: SchedulerProvider
) : UseCase<Series, GetSeriesParams>(schedulerProvider.executionScheduler, getSession),
    GetSeriesInteractor {

    /**
     * A Result.Error becomes the stream's error, so subscribers see failures in onError rather
     * than as items; each inner stream ends at once, so switchMap cuts nothing short.
     */
    override fun observable(params: GetSeriesParams): Observable<Series> =
        seriesRepository.get(params.seriesId, params.deviceType).switchMap { result ->
            when (result) {
                is Result.Success -> Observable.just(result.data)
                is Result.Error -> Observable.error(result.error)
            }
        }
}
