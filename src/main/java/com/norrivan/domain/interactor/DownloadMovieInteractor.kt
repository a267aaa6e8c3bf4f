/*
 * Use case taking DownloadMovieParams and yielding the resulting DownloadItem.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.DownloadItem

interface DownloadMovieInteractor : UseCaseInteractor<DownloadItem, DownloadMovieParams>
