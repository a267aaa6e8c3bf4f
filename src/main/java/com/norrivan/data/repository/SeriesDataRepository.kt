/*
 * Fetches a series for the current session token and converts it to a domain Series for the given
 * device type. A new request starts through switchMap whenever the token observable emits, and the
 * stream is wrapped into a Result.
 */
package com.norrivan.data.repository

import com.norrivan.data.entity.mapper.SeriesEntityToSeriesMapper
import com.norrivan.data.source.SeriesDataSource
import com.norrivan.domain.DeviceType
import com.norrivan.domain.Result
import com.norrivan.domain.Series
import com.norrivan.domain.repository.SeriesRepository
import io.reactivex.Observable

class SeriesDataRepository(private val tokenObserver: Observable<String>, private val seriesDataSource: SeriesDataSource) : SeriesRepository {
  override fun get(id: String, deviceType: DeviceType): Observable<Result<Series>> {
    // The device type goes only to the mapper, not to the data source request.
    val observable: Observable<Series> = tokenObserver.switchMap { token ->
      seriesDataSource.get(token, id)
    }.map {
      SeriesEntityToSeriesMapper.map(it, deviceType)
    }
    return retrofitResponseToResult(observable)
  }
}
