/*
 * Pairs a list of queue entries with a total count; defaults give an empty queue.
 */
package com.norrivan.domain

data class QueueCollection(
    val items: List<MyListCollectionItem> = emptyList(),
    val totalCount: Int = 0
)
