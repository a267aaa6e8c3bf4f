/*
 * Reads and writes downloaded movie records and deletes their files, handing each step to
 * DownloadsDataSource. The movies file path is built from the internal folder stream, and get,
 * getAll, add and update all start from it, so they emit nothing until that folder emits. File
 * deletion works from the external folder instead and chains file, directory and database removal
 * in a fixed order.
 */
package com.norrivan.data.repository

import com.norrivan.data.source.DownloadsDataSource
import com.norrivan.domain.DownloadFile
import com.norrivan.domain.DownloadItem
import com.norrivan.domain.repository.DownloadsRepository
import io.reactivex.Observable
import java.io.File

class DownloadsDataRepository(
    private val internalFolder: Observable<File>,
    private val externalFolder: Observable<File>,
    private val downloadsDataSource: DownloadsDataSource
) : DownloadsRepository {
    private val moviesFileName = "movies.xml"

    /**
     * Because movieId goes through toLong, a non-numeric id throws NumberFormatException inside
     * flatMap, and the stream ends with that error.
     */
    override fun get(movieId: String?): Observable<DownloadItem> =
        getMoviesFile()
            .flatMap { downloadsDataSource.getDownloadItem(movieId?.toLong()) }
            .map { it }
            // A null movieId matches every item
            .filter { it.id == movieId ?: it.id }

    override fun getAll(): Observable<List<DownloadItem>> =
        getMoviesFile().flatMap { downloadsDataSource.getAllDownloads(it) }

    override fun deleteFiles(movieId: String, fileNames: List<String>): Observable<Unit> {
        // For movie "42" with file "a.mp4", this deletes 42.keysetid, EPIX/42.keysetid and
        // EPIX/a.mp4, then the directory 42, then the database row. With switchMap, each step
        // starts only after the one before it emits.
        return externalFolder.flatMap { externalFolder ->
            val filesToDelete = mutableListOf(
                File(externalFolder, "$movieId.keysetid"),
                File(externalFolder, "EPIX/$movieId.keysetid")
            )

            // map is used only for the side effect of adding to filesToDelete, and its result is
            // thrown away.
            fileNames.map { title ->
                filesToDelete.add(File(externalFolder, "EPIX/$title"))
            }

            downloadsDataSource.deleteFiles(filesToDelete)
                .switchMap {
                    downloadsDataSource.deleteDirectory(File(externalFolder, movieId))
                }
                .switchMap {
                    downloadsDataSource.deleteDownloadItemFromDb(movieId)
                }
        }
    }

    override fun create(
        filesToDownload: Array<DownloadFile>,
        title: String,
        useCellular: Boolean
    ): Observable<DownloadFile> =
        Observable.fromArray(*filesToDownload).map {
            // downloadFile runs synchronously for each array element in order, and each element is
            // emitted as a copy carrying the id it returns.
            it.copy(downloadId = downloadsDataSource.downloadFile(it, title, useCellular))
        }

    override fun add(downloadItem: DownloadItem): Observable<DownloadItem> {
        return getMoviesFile().flatMap {
            // The result of saveDownloads is swapped for the item the caller passed in.
            downloadsDataSource.saveDownloads(downloadItem).switchMap { Observable.just(downloadItem) }
        }
    }

    override fun update(downloadItem: DownloadItem): Observable<DownloadItem> {
        return getMoviesFile().flatMap {
            // Works like add, but goes through updateDownloads.
            downloadsDataSource.updateDownloads(downloadItem).switchMap { Observable.just(downloadItem) }
        }
    }

    private fun getMoviesFile() =
        internalFolder.map { File(it, moviesFileName) }
}
