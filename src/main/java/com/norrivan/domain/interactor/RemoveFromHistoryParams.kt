/*
 * Holds the ids of the history items to remove, all passed as one list.
 */
package com.norrivan.domain.interactor

data class RemoveFromHistoryParams(val historyItemsId: List<String>)
