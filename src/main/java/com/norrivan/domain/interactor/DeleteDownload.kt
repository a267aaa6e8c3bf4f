/*
 * Removes a downloaded movie as a chain: release its OVX license, delete its shared-preferences
 * entry by movie id, then delete its files, with each step started by the previous step's
 * emission.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.DownloadsRepository
import com.norrivan.domain.repository.SharedPreferencesRepository

import io.reactivex.Observable

open class DeleteDownload(
        val downloadsRepository: DownloadsRepository,
        val SharedPreferencesRepository: SharedPreferencesRepository,
        private val releaseOVXLicense: ReleaseOVXLicenseInteractor,
        schedulerProvider: SchedulerProvider
) : UseCase<Unit, DeleteDownloadParams>(schedulerProvider.executionScheduler), DeleteDownloadInteractor {

  override fun observable(params: DeleteDownloadParams): Observable<Unit> {
    // Nothing is deleted until the license release emits, and an error at any step ends the stream
    // without running the later steps; the file result is mapped to Unit.
    return releaseOVXLicense.execute(ReleaseOVXLicenseParam(params.movieId))
            .switchMap {
              SharedPreferencesRepository.delete(params.movieId)
                      .switchMap { downloadsRepository.deleteFiles(params.movieId, params.fileNames).switchMap { Observable.just(Unit) } }
            }
  }

}
