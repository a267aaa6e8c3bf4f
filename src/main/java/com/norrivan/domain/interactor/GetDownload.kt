/*
 * Streams one download item by passing the movie id straight to the downloads repository, with no
 * mapping or error handling of its own. The execution scheduler is handed to UseCase.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.DownloadItem
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.DownloadsRepository
import io.reactivex.Observable

class GetDownload constructor(
    private val downloadsRepository: DownloadsRepository,
    schedulerProvider: SchedulerProvider
) : UseCase<DownloadItem, GetDownloadParams>(schedulerProvider.executionScheduler),
    GetDownloadInteractor {


    override fun observable(params: GetDownloadParams): Observable<DownloadItem> =
        downloadsRepository.get(params.movieId)
}
