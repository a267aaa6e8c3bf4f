/*
 * Streams every download item by delegating to the repository's getAll, unchanged. The class is
 * open, unlike the single-download use case, so it can be subclassed.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.DownloadItem
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.DownloadsRepository
import io.reactivex.Observable

open class GetDownloads constructor(
    private val downloadsRepository: DownloadsRepository,
    schedulerProvider: SchedulerProvider
) : UseCase<List<DownloadItem>, Unit>(schedulerProvider.executionScheduler),
    GetDownloadsInteractor {


    override fun observable(params: Unit): Observable<List<DownloadItem>> =
        downloadsRepository.getAll()
}
