/*
 * Use case looking up a single DownloadItem from GetDownloadParams.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.DownloadItem

interface GetDownloadInteractor : UseCaseInteractor<DownloadItem, GetDownloadParams>
