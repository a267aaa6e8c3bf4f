/*
 * Wraps a list of SearchItem values under a single items field.
 */
package com.norrivan.data.entity

data class SearchData(
    val items: List<SearchItem>
)
