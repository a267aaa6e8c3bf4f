/*
 * One file row, holding its origin and destination strings and a completion flag, tied to its item
 * by downloadItemId.
 */
package com.norrivan.data.databaseEntity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "download_file")
class DownloadFileDbEntity(
    @PrimaryKey(autoGenerate = true)
    val downloadFileId: Long = 0,

    // Id of the owning download item
    var downloadItemId: Int,

    val origin: String = "",
    val destination: String = "",
    var complete: Boolean = false
)
