/*
 * Converts download-file records between the domain DownloadFile and the database
 * DownloadFileDbEntity, copying origin, destination, complete flag and download id in both
 * directions.
 */
package com.norrivan.data.databaseEntity.mapper

import com.norrivan.data.databaseEntity.DownloadFileDbEntity
import com.norrivan.domain.DownloadFile

class DownloadFileDbEntityToDownloadFileMapper {

    /**
     * Both functions are stateless and called through the class name.
     */
    companion object {
        /**
         * downloadId is kept as downloadFileId, where map() reads it back; insertDownloadItem sets
         * downloadItemId.
         */
        fun mapToDbEntity(item: DownloadFile): DownloadFileDbEntity =
            DownloadFileDbEntity(
                downloadFileId = item.downloadId,
                downloadItemId = 0,
                origin = item.origin,
                complete = item.complete,
                destination = item.destination
            )

        /**
         * downloadItemId is not read here, so it is dropped when mapping back to the domain type.
         */
        fun map(item: DownloadFileDbEntity): DownloadFile =
            DownloadFile(
                origin = item.origin,
                destination = item.destination,
                downloadId = item.downloadFileId,
                complete = item.complete
            )
    }

}
