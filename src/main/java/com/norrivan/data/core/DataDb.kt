/*
 * Room database, schema version 1, holding download items with their file and OVX asset rows in
 * three tables; Date columns go through Converters and all access goes through one DAO.
 */
package com.norrivan.data.core

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.norrivan.data.databaseEntity.Converters
import com.norrivan.data.databaseEntity.DownloadFileDbEntity
import com.norrivan.data.databaseEntity.DownloadItemDbEntity
import com.norrivan.data.databaseEntity.OVXAssetDbEntity

@Database(
    entities = [DownloadItemDbEntity::class, OVXAssetDbEntity::class, DownloadFileDbEntity::class],
    version = 1
)
@TypeConverters(Converters::class)
abstract class DataDb : RoomDatabase() {
    abstract fun downloadItemWithFilesAndOVXsFiles(): DownloadItemWithFilesAndOXVsDao
}
