/*
 * Stores and tracks offline downloads: create starts downloading files under a title, and items
 * are added, read, updated and pruned of files by movie id.
 */
package com.norrivan.domain.repository

import com.norrivan.domain.DownloadFile
import com.norrivan.domain.DownloadItem
import io.reactivex.Observable

interface DownloadsRepository {
    /**
     * useCellular defaults to false; unlike most repositories here, these streams are not wrapped
     * in Result.
     */
    fun create(filesToDownload: Array<DownloadFile>, title: String, useCellular: Boolean = false): Observable<DownloadFile>
    fun add(downloadItem: DownloadItem): Observable<DownloadItem>
    fun getAll(): Observable<List<DownloadItem>>
    /**
     * movieId defaults to null; what a null id selects is left to the implementation.
     */
    fun get(movieId: String? = null): Observable<DownloadItem>
    fun deleteFiles(movieId: String, fileNames: List<String>): Observable<kotlin.Unit>
    fun update(downloadItem: DownloadItem): Observable<DownloadItem>
}
