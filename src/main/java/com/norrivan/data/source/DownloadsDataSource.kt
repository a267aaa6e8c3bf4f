/*
 * Contract for offline downloads: starting file transfers, reading and persisting download
 * records, and removing downloaded files and directories.
 */
package com.norrivan.data.source

import com.norrivan.domain.DownloadFile
import com.norrivan.domain.DownloadItem
import io.reactivex.Observable
import java.io.File

interface DownloadsDataSource {
    /**
     * Returns the Long id of the started download; useCellular is false when callers omit it.
     */
    fun downloadFile(downloadsFile: DownloadFile, title: String, useCellular: Boolean = false): Long
    fun getDownloadItem(movieId: Long?): Observable<DownloadItem>
    fun getAllDownloads(downloadsFile: File): Observable<List<DownloadItem>>
    fun deleteDirectory(directory: File): Observable<Boolean>
    fun deleteFiles(files: List<File>): Observable<Unit>
    fun saveDownloads(downloadItem: DownloadItem): Observable<Unit>
    fun updateDownloads(downloadItem: DownloadItem): Observable<Unit>
    fun deleteDownloadItemFromDb(downloadItemId: String): Observable<Unit>
}
