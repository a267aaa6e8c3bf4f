/*
 * Builds one tracking event from the given fields and sends it through TrackDataSource with the
 * token that tokenObservable supplies, then turns the response into Result<Unit> through
 * retrofitResponseToResult.
 */
package com.norrivan.data.repository

import com.norrivan.data.entity.Event
import com.norrivan.data.entity.EventData
import com.norrivan.data.entity.EventParams
import com.norrivan.data.source.TrackDataSource
import com.norrivan.domain.Result
import com.norrivan.domain.repository.TrackRepository
import io.reactivex.Observable

class TrackDataRepository(
  private val tokenObservable: Observable<String>,
  private val trackDataSource: TrackDataSource
): TrackRepository {
  override fun create(
    type: String,
    step: String?,
    screen: String?,
    movieId: String?,
    showId: String?,
    episodeId: String?,
    videoId: String?,
    selectionPosition: Int?,
    selectionType: String?,
    selectionName: String?,
    deeplink: String?,
    placementId: String?
  ): Observable<Result<Unit>> {
    // switchMap starts a new request for each emitted token and drops the one before it, so a
    // token change sends the event again with the new token.
    return retrofitResponseToResult(
      tokenObservable.switchMap { token ->
        val eventParams = EventParams(
            Event(
              type = type,
              data =
                EventData(
                  step = step,
                  screen = screen,
                  movieId = movieId,
                  showId = showId,
                  episodeId = episodeId,
                  videoId = videoId,
                  selectionPosition = selectionPosition,
                  selectionType = selectionType,
                  selectionName = selectionName,
                  deeplink = deeplink,
                  placementId = placementId
                ))
          )
        trackDataSource.create(token, eventParams)
      })
  }
}
