/*
 * Pages through movies, loads details for a device type, fetches a movie for download, and starts
 * playback, returning the next play-flow action.
 */
package com.norrivan.domain.repository

import com.norrivan.domain.DeviceType
import com.norrivan.domain.Movie
import com.norrivan.domain.MovieCollection
import com.norrivan.domain.MovieDetails
import com.norrivan.domain.Result
import com.norrivan.domain.playFlowActions.PlayFlowAction
import io.reactivex.Observable

interface MovieRepository {
    fun getMovies(page: Int, pageSize: Int?): Observable<Result<MovieCollection>>
    fun get(id: String, deviceType: DeviceType): Observable<Result<MovieDetails>>
    fun download(id: String): Observable<Result<Movie>>
    /**
     * playBehaviour selects AUTO_PLAY or DEFAULT; the playlist id and continuationContext are
     * passed on as given.
     */
    fun play(playlistId: String, continuationContext: String, playBehaviour: PlayBehaviour): Observable<Result<PlayFlowAction>>
}
