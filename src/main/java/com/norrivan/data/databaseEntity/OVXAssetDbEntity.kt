package com.norrivan.data.databaseEntity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An ovxAssetId of 0 lets Room generate it. insertDownloadItem overwrites downloadItemId.
 */
@Entity(tableName = "ovx_asset")
class OVXAssetDbEntity(
    @PrimaryKey(autoGenerate = true)
    val ovxAssetId: Long = 0,

    // Id of the owning download item
    var downloadItemId: Int,

    val type: String = "",
    val path: String = ""
)
