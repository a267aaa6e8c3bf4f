package unnamed

import com.norrivan.data.databaseEntity.DownloadItemDbEntity
import com.norrivan.domain.DownloadItem
import java.util.Date

class DownloadItemDbEntityToDownloadItemMapper {
    companion object {
        /**
         * Maps a domain DownloadItem into the database entity, despite the parameter name.
         */
        fun map(downloadItemDbEntity: DownloadItem): DownloadItemDbEntity {

            // The entity key is the id converted with toInt(), so the id must fit in an Int.
            val movieToken = downloadItemDbEntity.id.toInt()
            val movieTitle: String = downloadItemDbEntity.title
            val releaseYear: String = downloadItemDbEntity.releaseYear
            val movieSynopsis: String = downloadItemDbEntity.synopsis
            val movieExpiration: Date = downloadItemDbEntity.expiresDate
            val playbackDuration: Long = downloadItemDbEntity.playbackDurationInSeconds
            val ratingCode: String = downloadItemDbEntity.rating
            val movieDuration: Double = downloadItemDbEntity.durationInSeconds
            val genreList: String = downloadItemDbEntity.genres
            val imageUrl: String = downloadItemDbEntity.posterUrl
            val streamUrl: String = downloadItemDbEntity.videoUrl
            val aacContentUrl: String = downloadItemDbEntity.audioUrl
            val dashStreamUrl: String = downloadItemDbEntity.mpdUrl
            val ccLocation: String = downloadItemDbEntity.closeCaptionUrl
            val cancel: Boolean = downloadItemDbEntity.canceled
            val progress: Int = downloadItemDbEntity.progress
            // Arguments are positional, so their order must match the DownloadItemDbEntity
            // constructor.
            return DownloadItemDbEntity(movieToken, movieTitle, releaseYear, movieSynopsis, movieExpiration, playbackDuration, ratingCode, movieDuration, genreList, imageUrl, streamUrl, aacContentUrl, dashStreamUrl, ccLocation, cancel, progress)
        }
    }
}
