/*
 * Names the movie, and the files to delete, for a download.
 */
package com.norrivan.domain.interactor

data class DeleteDownloadParams(val movieId: String, val fileNames: List<String>)
