/*
 * Read model that Room fills by embedding one item's columns and loading every asset and file row
 * whose downloadItemId equals its id.
 */
package com.norrivan.data.databaseEntity

import androidx.room.Embedded
import androidx.room.Relation

data class DownloadItemWithFilesAndOXVs(
    @Embedded val downloadItem: DownloadItemDbEntity,

    @Relation(
        parentColumn = "id",
        entityColumn = "downloadItemId"
    )
    val ovxAssets: List<OVXAssetDbEntity>,

    @Relation(
        parentColumn = "id",
        entityColumn = "downloadItemId"
    )
    val downloadFiles: List<DownloadFileDbEntity>
)
