/*
 * Copies every property of a domain DownloadItem, one to one, into a new DownloadItemDbEntity
 * through a single stateless companion function.
 */
package unnamed

import com.norrivan.data.databaseEntity.DownloadItemDbEntity
import com.norrivan.domain.DownloadItem
import java.util.Date

class DownloadItemToDownloadItemDbEntityMapper {
    companion object {
        /**
         * Maps a domain DownloadItem into the database entity.
         */
        fun map(downloadItem: DownloadItem): DownloadItemDbEntity {

            // The entity key is the id converted with toInt(), so the id must fit in an Int.
            val movieToken = downloadItem.id.toInt()
            // Each local is declared with an explicit type, so if a DownloadItem property changes
            // type, this fails to compile here instead of flowing into the entity.
            val movieTitle: String = downloadItem.title
            val releaseYear: String = downloadItem.releaseYear
            val movieSynopsis: String = downloadItem.synopsis
            val movieExpiration: Date = downloadItem.expiresDate
            val playbackDuration: Long = downloadItem.playbackDurationInSeconds
            val ratingCode: String = downloadItem.rating
            // durationInSeconds is a Double while playbackDurationInSeconds is a Long; neither is
            // converted on the way through.
            val movieDuration: Double = downloadItem.durationInSeconds
            val genreList: String = downloadItem.genres
            val imageUrl: String = downloadItem.posterUrl
            val streamUrl: String = downloadItem.videoUrl
            val aacContentUrl: String = downloadItem.audioUrl
            val dashStreamUrl: String = downloadItem.mpdUrl
            val ccLocation: String = downloadItem.closeCaptionUrl
            // The download's cancel flag and progress are carried over unchanged, so the stored
            // row reflects the item's state at mapping time.
            val cancel: Boolean = downloadItem.canceled
            val progress: Int = downloadItem.progress
            // Arguments are positional, so their order must match the DownloadItemDbEntity
            // constructor.
            return DownloadItemDbEntity(movieToken, movieTitle, releaseYear, movieSynopsis, movieExpiration, playbackDuration, ratingCode, movieDuration, genreList, imageUrl, streamUrl, aacContentUrl, dashStreamUrl, ccLocation, cancel, progress)
        }
    }
}
