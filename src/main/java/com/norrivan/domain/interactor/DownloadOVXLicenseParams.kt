/*
 * Holds the manifest location and movie id needed to fetch a license.
 */
package com.norrivan.domain.interactor

data class DownloadOVXLicenseParams(val manifestUrl: String, val movieId: String)
