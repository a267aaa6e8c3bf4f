/*
 * Contract for listing all downloads; it takes no parameters.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.DownloadItem

interface GetDownloadsInteractor :
    UseCaseInteractor<List<DownloadItem>, Unit>
