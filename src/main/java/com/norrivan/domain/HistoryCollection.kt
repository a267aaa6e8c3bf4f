/*
 * Holds MyListCollectionItem entries and a totalCount that is stored separately rather than taken
 * from items.size.
 */
package com.norrivan.domain

data class HistoryCollection(val items: List<MyListCollectionItem> = emptyList(), val totalCount: Int = 0)
