/*
 * Input for GetSeries: which series to fetch and for which device type.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.DeviceType

data class GetSeriesParams(
    val seriesId: String,
    val deviceType: DeviceType
)
