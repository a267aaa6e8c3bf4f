/*
 * Pairs a history item list with its metadata; neither may be null.
 */
package com.norrivan.data.entity

data class HistoryCollectionEntity(val history: MyListItems, val meta: MetaEntity)
