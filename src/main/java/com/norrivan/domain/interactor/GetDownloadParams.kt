/*
 * Identifies the single download to fetch by its movie id.
 */
package com.norrivan.domain.interactor

data class GetDownloadParams(val movieId: String)
