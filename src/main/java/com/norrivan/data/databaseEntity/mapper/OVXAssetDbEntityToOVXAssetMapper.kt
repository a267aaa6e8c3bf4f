package com.norrivan.data.databaseEntity.mapper

import com.norrivan.data.databaseEntity.OVXAssetDbEntity
import com.norrivan.domain.OVXAsset
import com.norrivan.domain.OVXAssetType

class OVXAssetDbEntityToOVXAssetMapper {

    companion object {
        /**
         * An id of 0 lets Room generate it. Type is stored via toString() and parsed
         * back in map() with fromString().
         */
        fun mapToDbEntity(downloadId: Long, item: OVXAsset): OVXAssetDbEntity =
            OVXAssetDbEntity(
                0L,
                downloadItemId = downloadId.toInt(),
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
