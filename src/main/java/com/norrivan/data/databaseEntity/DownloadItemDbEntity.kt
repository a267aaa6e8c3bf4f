/*
 * Row for one downloadable title, holding its metadata, media URLs and expiry, plus mutable
 * download state (canceled, progress, duration) that callers change before calling
 * updateDownloadItem.
 */
package com.norrivan.data.databaseEntity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * The id is supplied by the caller, not generated, and is the key that child rows copy into
 * downloadItemId; expiresDate is stored through Converters.
 */
@Entity(tableName = "download_item")
data class DownloadItemDbEntity(
    @PrimaryKey
    @ColumnInfo
    val id: Int,
    @ColumnInfo
    val title: String = "",
    @ColumnInfo
    val releaseYear:String= "",
    @ColumnInfo
    val synopsis: String = "",
    @ColumnInfo
    val expiresDate: Date,
    @ColumnInfo
    val playbackDurationInSeconds: Long = 0,
    @ColumnInfo
    val rating: String = "",
    @ColumnInfo
    var durationInSeconds: Double = 0.0,
    @ColumnInfo
    val genres: String = "",
    @ColumnInfo
    val posterUrl: String = "",
    @ColumnInfo
    val videoUrl: String = "",
    @ColumnInfo
    val audioUrl: String = "",
    @ColumnInfo
    val mpdUrl: String = "",
    @ColumnInfo
    val closeCaptionUrl: String = "",
    @ColumnInfo
    var canceled: Boolean = false,
    @ColumnInfo
    var progress: Int = 0,
)
