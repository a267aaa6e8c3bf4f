/*
 * Represents a download by nothing but its required title string.
 */
package com.norrivan.data.entity

data class DownloadEntity(
    val title: String
)
