/*
 * Fetches one episode by id, with the device type passed through to the lookup.
 */
package com.norrivan.domain.repository

import com.norrivan.domain.DeviceType
import com.norrivan.domain.Episode
import com.norrivan.domain.Result
import io.reactivex.Observable

interface EpisodeRepository {
    fun get(episodeId: String, deviceType: DeviceType): Observable<Result<Episode>>
}
