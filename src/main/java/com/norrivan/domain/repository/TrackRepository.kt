/*
 * Records one tracking event: only action is required, and every other field defaults to null.
 */
package com.norrivan.domain.repository

import com.norrivan.domain.Result
import io.reactivex.Observable

interface TrackRepository {
    /**
     * Callers pass by name only the fields that apply to the event.
     */
    fun create(
            action: String,
            serviceStep: String? = null,
            screen: String? = null,
            movieId: String? = null,
            showId: String? = null,
            episodeId: String? = null,
            videoId: String? = null,
            selectionPosition: Int? = null,
            selectionType: String? = null,
            selectionName: String? = null,
            deeplink: String? = null,
            placementId: String? = null
    ): Observable<Result<Unit>>
}
