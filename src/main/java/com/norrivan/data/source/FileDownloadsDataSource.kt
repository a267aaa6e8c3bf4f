/*
 * Implements the download contract with Android's DownloadManager for the transfers and a local
 * database for the records. All reads go through one DAO that returns an item joined with its
 * files and OVX assets, and the private converter turns each row into a domain DownloadItem.
 * Reads, mapping and file deletion run as soon as a method is called. The database writes and
 * directory deletion are wrapped in fromCallable and run only on subscription. Ids are stored as
 * Long and exposed as String, so any id passed in must parse as a Long, or toLong throws.
 */
package com.norrivan.data.source

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import com.norrivan.data.core.DataDb
import com.norrivan.data.databaseEntity.DownloadFileDbEntity
import com.norrivan.data.databaseEntity.DownloadItemWithFilesAndOXVs
import com.norrivan.data.databaseEntity.OVXAssetDbEntity
import com.norrivan.data.databaseEntity.mapper.DownloadFileDbEntityToDownloadFileMapper
import com.norrivan.data.databaseEntity.mapper.OVXAssetDbEntityToOVXAssetMapper
import com.norrivan.domain.DownloadFile
import com.norrivan.domain.DownloadItem
import com.norrivan.domain.OVXAsset
import io.reactivex.Observable
import java.io.File
import javax.xml.xpath.XPathFactory
import unnamed.DownloadItemToDownloadItemDbEntityMapper

@Suppress("EXPERIMENTAL_OVERRIDE")
class FileDownloadsDataSource(private val downloadManager: DownloadManager,
                              private val dataDb: DataDb,
                              private val context: Context
) : DownloadsDataSource {

    private val xpathFactory: XPathFactory by lazy {
        XPathFactory.newInstance()
    }

    /**
     * A null id skips the lookup, and a null id or a null lookup result gives an Observable that
     * completes without emitting.
     */
    override fun getDownloadItem(movieId: Long?): Observable<DownloadItem> {
        val downloadItem = when (movieId) {
            null -> null
            else -> dataDb.downloadItemWithFilesAndOVXsFiles().getDownloadItemById(id = movieId)
        }
        return when (downloadItem) {
            null -> Observable.empty()
            else -> Observable.just(downloadItemDbToDownloadItem(downloadItem))
        }
    }

    /**
     * Queries and converts every stored item when called, not on subscription; with no records it
     * emits one empty list.
     */
    override fun getAllDownloads(downloadsFile: File): Observable<List<DownloadItem>> {
        val listOfDownloads = mutableListOf<DownloadItem>()
        val downloadItems = dataDb.downloadItemWithFilesAndOVXsFiles().getDownloadItems()
        downloadItems.forEach {
            listOfDownloads.add(downloadItemDbToDownloadItem(it))
        }
        return Observable.just(listOfDownloads)
    }

    /**
     * Maps prerolls, each keyed to the item's id, and download files right away; the single insert
     * of the item and both lists happens on subscription.
     */
    override fun saveDownloads(downloadItem: DownloadItem): Observable<Unit> {
        val listOVXAssetDbEntity = mutableListOf<OVXAssetDbEntity>()
        val listDownloadFileDbEntity = mutableListOf<DownloadFileDbEntity>()
        downloadItem.prerolls.forEach {
            listOVXAssetDbEntity.add(OVXAssetDbEntityToOVXAssetMapper.mapToDbEntity(downloadItem.id.toLong(), it))
        }
        downloadItem.downloadFiles.forEach {
            listDownloadFileDbEntity.add(DownloadFileDbEntityToDownloadFileMapper.mapToDbEntity(it))
        }
        return Observable.fromCallable {
            dataDb.downloadItemWithFilesAndOVXsFiles().insertDownloadItem(downloadItem = DownloadItemToDownloadItemDbEntityMapper.map(downloadItem), OVXsFiles = listOVXAssetDbEntity, files = listDownloadFileDbEntity)
        }

    }

    /**
     * Loads the item's stored files at call time and sets complete to true on each, so an item
     * with three files writes all three back as complete.
     */
    override fun updateDownloads(downloadItem: DownloadItem): Observable<Unit> {
        val downloadFileDbEntityList = mutableListOf<DownloadFileDbEntity>()
        dataDb.downloadItemWithFilesAndOVXsFiles().getDownloadFiles(downloadItem.id.toLong()).forEach {
            it.complete = true
            downloadFileDbEntityList.add(it)
        }
        return Observable.fromCallable {
            dataDb.downloadItemWithFilesAndOVXsFiles().updateDownloadItem(downloadItem = DownloadItemToDownloadItemDbEntityMapper.map(downloadItem), files = downloadFileDbEntityList)
        }
    }

    /**
     * Emits deleteRecursively's result, which is false if any part could not be removed.
     */
    override fun deleteDirectory(directory: File): Observable<Boolean> {
        return Observable.fromCallable { directory.deleteRecursively() }
    }

    /**
     * Deletes the files immediately, before returning, and emits Unit whether or not each delete
     * succeeded.
     */
    override fun deleteFiles(files: List<File>): Observable<Unit> {
        val results = files.map { it.delete() }
        return Observable.just(Unit)
    }

    /**
     * Loads and converts the item at call time; only its id reaches the delete, which runs on
     * subscription.
     */
    override fun deleteDownloadItemFromDb(downloadItemId: String): Observable<Unit> {
        val downloadItem = downloadItemDbToDownloadItem(dataDb.downloadItemWithFilesAndOVXsFiles().getDownloadItemById(id = downloadItemId.toLong()))
        return Observable.fromCallable { dataDb.downloadItemWithFilesAndOVXsFiles().deleteDownloadItem(downloadItem.id.toLong()) }
    }

    /**
     * Queues a download of the file's origin URL into the app's external Movies directory at its
     * destination path, and returns DownloadManager's id.
     */
    override fun downloadFile(downloadsFile: DownloadFile, title: String, useCellular: Boolean): Long {
        // The network flags are NETWORK_MOBILE = 1 and NETWORK_WIFI = 2. The elvis applies only to
        // null, so false gives 2 or 2 = 2, which is Wi-Fi only. True gives 2 or 1 = 3, which
        // allows Wi-Fi or mobile.
        val request: DownloadManager.Request = DownloadManager.Request(Uri.parse(downloadsFile.origin))
                .setAllowedNetworkTypes(2 or (if (useCellular) 1 else null ?: 2))
                .setAllowedOverRoaming(false)
                .setTitle(title)
                .setDescription("Downloading $title")
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_MOVIES, downloadsFile.destination)

        return downloadManager.enqueue(request)
    }

    /**
     * Maps the asset rows and file rows through their mappers and turns the Long id into a String.
     * The arguments are positional, so their order must match the DownloadItem constructor.
     */
    private fun downloadItemDbToDownloadItem(item: DownloadItemWithFilesAndOXVs): DownloadItem {
        val listOVXs = mutableListOf<OVXAsset>()
        val downloadFileList = mutableListOf<DownloadFile>()

        if (item.ovxAssets.isNotEmpty()) {
            item.ovxAssets.forEach {
                listOVXs.add(OVXAssetDbEntityToOVXAssetMapper.map(it))
            }
        }

        if (item.downloadFiles.isNotEmpty()) {
            item.downloadFiles.forEach {
                downloadFileList.add(DownloadFileDbEntityToDownloadFileMapper.map(it))
            }
        }

        return DownloadItem(item.downloadItem.id.toString(),
                item.downloadItem.title,
                item.downloadItem.releaseYear,
                item.downloadItem.synopsis,
                item.downloadItem.expiresDate,
                item.downloadItem.playbackDurationInSeconds,
                item.downloadItem.rating,
                item.downloadItem.durationInSeconds,
                item.downloadItem.genres,
                item.downloadItem.posterUrl,
                item.downloadItem.videoUrl,
                item.downloadItem.audioUrl,
                item.downloadItem.mpdUrl,
                item.downloadItem.closeCaptionUrl,
                listOVXs,
                downloadFileList,
                item.downloadItem.canceled,
                item.downloadItem.progress
        )
    }

}
