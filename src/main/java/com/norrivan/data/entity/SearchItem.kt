/*
 * Pairs one search result's content with a type string that may be null.
 */
package com.norrivan.data.entity

data class SearchItem(val type: String?, val content: SearchItemContent)
