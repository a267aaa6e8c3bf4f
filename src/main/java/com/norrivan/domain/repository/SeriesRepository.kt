/*
 * Loads one series by id, picks its images by DeviceType, and wraps the result in Result.
 */
package com.norrivan.domain.repository

import com.norrivan.domain.DeviceType
import com.norrivan.domain.Result
import com.norrivan.domain.Series
import io.reactivex.Observable

interface SeriesRepository {
    fun get(id: String, deviceType: DeviceType): Observable<Result<Series>>
}
