/*
 * Holds the ids of the queued items to remove, all passed as one list.
 */
package com.norrivan.domain.interactor

data class RemoveFromQueueParams(val queuedItemsId: List<String>)
