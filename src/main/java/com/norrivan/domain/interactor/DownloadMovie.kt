/*
 * Builds a downloadable movie entry for one movie id and emits the stored result. The chain first
 * fetches the movie's asset data and turns a failed Result into a stream error. It then downloads
 * a license for the asset package and builds a DownloadItem from the asset and license fields.
 * Finally it registers every file with the downloads repository, attaches the collected files to
 * the item and adds it. Because each stage uses switchMap, a new emission from an earlier stage
 * drops any later stage still running for the previous value.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.DownloadFile
import com.norrivan.domain.DownloadItem
import com.norrivan.domain.DownloadItemBuilder
import com.norrivan.domain.Movie
import com.norrivan.domain.Result
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.di.UrlService
import com.norrivan.domain.repository.DownloadsRepository
import com.norrivan.domain.repository.SharedPreferencesRepository

import io.reactivex.Observable
import io.reactivex.Single

/**
 * Unlike the genre and channel use cases, only the execution scheduler is passed to UseCase, with
 * no session interactor.
 */
open class DownloadMovie(
    private val downloadRepository: DownloadsRepository,
    private val getOVXAssets: GetOVXAssetsInteractor,
    private val downloadOVXLicense: DownloadOVXLicenseInteractor,
    private val urlService: UrlService,
    private val sharedPreferencesRepository: SharedPreferencesRepository,
    schedulerProvider: SchedulerProvider,
) : DownloadMovieInteractor,
    UseCase<DownloadItem, DownloadMovieParams>(schedulerProvider.executionScheduler) {

    public override fun observable(params: DownloadMovieParams): Observable<DownloadItem> {
        val playableMedia = params.playableMedia

        // Maps a remote URL to a local path under a folder named after the movie id. For example,
        // movie id 42 and a guessed name of poster.jpg give 42/poster.jpg. Two URLs that guess the
        // same name therefore get the same path.
        fun url2DownloadFile(url: String) = DownloadFile(url, "${params.movieId}/${urlService.guessFileName(url)}")

        // A Result.Error becomes onError and ends the whole chain, so no license or file step runs
        // after it.
        return getOVXAssets.execute(params.movieId).switchMap {
            when (it) {
                is Result.Success -> Observable.just(it.data)
                is Result.Error -> Observable.error<Movie>(it.error)
            }
        }.switchMap { movie ->
            with(movie.ovxAssets) {
                // The package path is sent as the license request's manifestUrl. Each license
                // emission yields one DownloadItem, and fields inside the nested with blocks are
                // looked up on the license before the assets.
                downloadOVXLicense.execute(DownloadOVXLicenseParams(packagePath, params.movieId)).map { license ->
                    with(license) {
                        DownloadItemBuilder.build(
                            playableMedia,
                            params.movieId,
                            packagePath,
                            posterPath,
                            videoUrl,
                            audioUrl,
                            captionPath,
                            prerolls,
                            remainingDuration,
                            playbackDuration
                        )
                    }
                }
            }
        }.switchMap { downloadItem ->
            downloadRepository.create(
                with(downloadItem) {
                    // Five fixed files (poster, captions, video, audio, manifest) come first,
                    // followed by one file per preroll in list order.
                    arrayOf(
                        url2DownloadFile(posterUrl),
                        url2DownloadFile(closeCaptionUrl),
                        url2DownloadFile(videoUrl),
                        url2DownloadFile(audioUrl),
                        url2DownloadFile(mpdUrl)
                    ) + prerolls.map {
                        url2DownloadFile(it.path)
                    }
                },
                playableMedia.title,
                sharedPreferencesRepository.useMobileData()
            ).collect({ ArrayList<DownloadFile>() }) { t1, t2 ->
                t1.add(t2)
            }.flatMap { downloadFiles ->
                appendDownloadFiles(downloadItem, downloadFiles)
            }.flatMapObservable { downloadRepository.add(it) }
        }
    }

    /**
     * The files emitted by create are collected into one list only after that stream completes.
     * The item copy that holds the list is then passed to downloadRepository.add.
     */
    private fun appendDownloadFiles(downloadItem: DownloadItem, downloadFiles: List<DownloadFile>): Single<DownloadItem> =
        Single.just(downloadItem.copy(downloadFiles = downloadFiles))
}
