/*
 * Bundles an episode id with a device type, which defaults to phone.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.DeviceType

data class GetEpisodeParams(
    val episodeId: String,
    val deviceType: DeviceType = DeviceType.PHONE
)
