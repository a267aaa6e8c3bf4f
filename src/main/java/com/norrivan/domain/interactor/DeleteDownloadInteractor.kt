/*
 * Use case taking DeleteDownloadParams and completing with Unit.
 */
package com.norrivan.domain.interactor

interface DeleteDownloadInteractor : UseCaseInteractor<Unit, DeleteDownloadParams>
