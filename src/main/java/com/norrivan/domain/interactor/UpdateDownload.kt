/*
 * Passes a download item to the repository update and emits the item stream the repository
 * returns, on the execution scheduler given to the base use case.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.DownloadItem
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.DownloadsRepository

import io.reactivex.Observable

class UpdateDownload(
	private val downloadsRepository: DownloadsRepository,
	schedulerProvider: SchedulerProvider,
) : UseCase<DownloadItem, DownloadItem>(schedulerProvider.executionScheduler), UpdateDownloadInteractor {

	override fun observable(params: DownloadItem): Observable<DownloadItem> =
		downloadsRepository.update(params)
}
