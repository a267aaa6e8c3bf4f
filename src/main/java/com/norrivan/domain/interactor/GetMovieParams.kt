/*
 * Input for a movie lookup; unlike episodes, device type has no default.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.DeviceType

data class GetMovieParams(
    val movieId: String, val deviceType: DeviceType
)
