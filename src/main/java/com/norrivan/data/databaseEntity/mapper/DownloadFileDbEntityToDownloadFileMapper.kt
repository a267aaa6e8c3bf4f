package com.norrivan.data.databaseEntity.mapper

import com.norrivan.data.databaseEntity.DownloadFileDbEntity
import com.norrivan.domain.DownloadFile

class DownloadFileDbEntityToDownloadFileMapper {

    companion object {
        /**
         * Long downloadId is narrowed with toInt(), so ids above Int.MAX_VALUE keep only their low
         * 32 bits; map() reads it back from downloadFileId.
         */
        fun mapToDbEntity(item: DownloadFile): DownloadFileDbEntity =
            DownloadFileDbEntity(
                downloadId = item.downloadId.toInt(),
                origin = item.origin,
                complete = item.complete,
                destination = item.destination
            )

        fun map(item: DownloadFileDbEntity): DownloadFile =
            DownloadFile(
                origin = item.origin,
                destination = item.destination,
                downloadId = item.downloadFileId,
                complete = item.complete
            )
    }

}
