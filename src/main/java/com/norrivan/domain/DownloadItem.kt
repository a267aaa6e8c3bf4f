/*
 * Holds one downloadable title's metadata, media URLs and download state; downloadFiles, canceled,
 * progress and durationInSeconds can change after construction.
 */
package com.norrivan.domain

import java.util.Date

data class DownloadItem(
    val id: String = "",
    val title: String = "",
    val releaseYear: String = "",
    val synopsis: String = "",
    val expiresDate: Date = Date(),
    val playbackDurationInSeconds: Long = 0L,
    val rating: String = "",
    var durationInSeconds: Double = 0.0,
    val genres: String = "",
    val posterUrl: String = "",
    val videoUrl: String = "",
    val audioUrl: String = "",
    val mpdUrl: String = "",
    val closeCaptionUrl: String = "",
    val prerolls: List<OVXAsset> = listOf(),
    var downloadFiles: List<DownloadFile> = listOf(),
    var canceled: Boolean = false,
    var progress: Int = 0
) {
    /**
     * Computed once on first read and then cached, so reassigning downloadFiles later does not
     * update it; as a body property it is left out of equals and copy.
     */
    val fileNames: List<String> by lazy {
        downloadFiles.map { downloadFile ->
            downloadFile.destination
        }
    }

    // Counted as complete once progress goes past 95.
    val downloadComplete:Boolean
        get() = progress > 95
}
