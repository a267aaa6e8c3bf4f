/*
 * Use case taking a DownloadItem and yielding a DownloadItem back.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.DownloadItem

interface UpdateDownloadInteractor : UseCaseInteractor<DownloadItem, DownloadItem>
