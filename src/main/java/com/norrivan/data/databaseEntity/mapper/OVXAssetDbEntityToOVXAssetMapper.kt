package com.norrivan.data.databaseEntity.mapper

import com.norrivan.data.databaseEntity.OVXAssetDbEntity
import com.norrivan.domain.OVXAsset
import com.norrivan.domain.OVXAssetType

class OVXAssetDbEntityToOVXAssetMapper {

    companion object {
        /**
         * The first constructor argument is always 1L. Type is stored via toString() and parsed
         * back in map() with fromString().
         */
        fun mapToDbEntity(downloadId: Long, item: OVXAsset): OVXAssetDbEntity =
            OVXAssetDbEntity(
                1L,
                downloadId = downloadId.toInt(),
                type = item.type.toString(),
                path = item.path
            )

        fun map(item: OVXAssetDbEntity): OVXAsset =
            OVXAsset(
                type = OVXAssetType.fromString(item.type),
                path = item.path
            )
    }

}
