/*
 * Maps a PlayableMedia plus separately supplied URLs, prerolls and license timings into a new
 * DownloadItem, leaving download files, progress and canceled at their defaults.
 */
package com.norrivan.domain

import com.norrivan.domain.service.DateService

class DownloadItemBuilder {

    companion object {
        /**
         * movieId defaults to playable.id. Integer division cuts the license length to whole hours
         * (5400 seconds gives 1) before DateService.addHoursFromNowUTC sets expiresDate; genre
         * names are joined by bare commas.
         */
        fun build(
            playable: PlayableMedia,
            movieId: String = playable.id,
            mpdUrl: String,
            posterUrl: String,
            videoUrl: String,
            audioUrl: String,
            captionsUrl: String,
            prerolls: List<OVXAsset>,
            licenseDurationInSeconds: Long,
            playbackDurationInSeconds: Long,
        ): DownloadItem = DownloadItem(
            id = movieId,
            title = playable.title,
            releaseYear = playable.releaseYear.toString(),
            synopsis = playable.synopsis,
            expiresDate = DateService.addHoursFromNowUTC((licenseDurationInSeconds / 60 / 60).toInt()),
            playbackDurationInSeconds = playbackDurationInSeconds,
            rating = playable.rating,
            durationInSeconds = playable.duration,
            genres = playable.genres.joinToString(",") { genre -> genre.name },
            posterUrl = posterUrl,
            videoUrl = videoUrl,
            audioUrl = audioUrl,
            mpdUrl = mpdUrl,
            closeCaptionUrl = captionsUrl,
            prerolls = prerolls
        )
    }

}
