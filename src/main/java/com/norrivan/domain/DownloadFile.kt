/*
 * Pairs a download's origin and destination; downloadId defaults to zero and complete to false.
 */
package com.norrivan.domain

data class DownloadFile(
    val origin: String,
    val destination: String,
    val downloadId: Long = 0,
    val complete: Boolean = false
)
