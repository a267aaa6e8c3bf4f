/*
 * Reads and writes download items with their child file and OVX asset rows. Single-table methods
 * are generated by Room; the default methods chain them in one transaction, so any failing step
 * rolls back the whole insert, delete or update. Children link to an item only by downloadItemId,
 * which is set on insert and matched on read.
 */
package com.norrivan.data.core

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.norrivan.data.databaseEntity.DownloadFileDbEntity
import com.norrivan.data.databaseEntity.DownloadItemDbEntity
import com.norrivan.data.databaseEntity.DownloadItemWithFilesAndOXVs
import com.norrivan.data.databaseEntity.OVXAssetDbEntity

@Dao
interface DownloadItemWithFilesAndOXVsDao {

    /**
     * Returns the SQLite row id; because id is an integer primary key, this equals the item's own
     * id. A duplicate id aborts the insert.
     */
    @Insert
    fun insertDownloadItemDbEntity(item: DownloadItemDbEntity): Long

    @Insert
    fun insertOVXAssetDbEntity(items: List<OVXAssetDbEntity>)

    @Insert
    fun insertDownloadFilesDbEntity(items: List<DownloadFileDbEntity>)

    @Query("SELECT * FROM download_item")
    fun getDownloadItems(): List<DownloadItemWithFilesAndOXVs>

    @Transaction
    @Query("SELECT * FROM download_item WHERE id = :id")
    fun getDownloadItemById(id: Long): DownloadItemWithFilesAndOXVs

    @Query("SELECT * FROM download_file WHERE downloadItemId = :downloadItemId")
    fun getDownloadFiles(downloadItemId: Long): List<DownloadFileDbEntity>

    @Update
    fun updateDownloadItem(item: DownloadItemDbEntity)

    @Update
    fun updateDownloadFilesDbEntity(items: List<DownloadFileDbEntity>)

    @Delete
    fun deleteDownloadItem(downloadItem: DownloadItemDbEntity)

    @Delete
    fun deleteOVXAssetDbEntity(items: List<OVXAssetDbEntity>)

    @Delete
    fun deleteDownloadFilesDbEntity(items: List<DownloadFileDbEntity>)

    @Transaction
    fun insertDownloadItem(
        downloadItem: DownloadItemDbEntity,
        OVXsFiles: List<OVXAssetDbEntity>,
        files: List<DownloadFileDbEntity>
    ) {
        val itemId = insertDownloadItemDbEntity(downloadItem)
        // Stamps the parent id into the caller's own objects, narrowed to the Int column type,
        // before their rows are inserted.
        OVXsFiles.forEach { it.downloadItemId = itemId.toInt() }
        insertOVXAssetDbEntity(OVXsFiles)
        files.forEach { it.downloadItemId = itemId .toInt() }
        insertDownloadFilesDbEntity(files)
    }

    @Transaction
    fun deleteDownloadItem(downloadItemId: Long) {
        val downloadItemWithFilesAndOVXsFiles = getDownloadItemById(downloadItemId)
        downloadItemWithFilesAndOVXsFiles.ovxAssets.let {
            // Asset deletion is skipped when the item has none; the files and then the parent row
            // follow, with the parent removed last.
            if (it.isNotEmpty())
                deleteOVXAssetDbEntity(downloadItemWithFilesAndOVXsFiles.ovxAssets)
        }
        deleteDownloadFilesDbEntity(downloadItemWithFilesAndOVXsFiles.downloadFiles)
        deleteDownloadItem(downloadItemWithFilesAndOVXsFiles.downloadItem)
    }

    /**
     * Both updates match rows by primary key, so each file must carry its generated
     * downloadFileId; a file with id 0 matches no row.
     */
    @Transaction
    fun updateDownloadItem(downloadItem: DownloadItemDbEntity, files: List<DownloadFileDbEntity>) {
        updateDownloadItem(downloadItem)
        updateDownloadFilesDbEntity(files)
    }

}
