package com.norrivan.domain.interactor

/**
 * Data class representing parameters to add an item to the user's queue
 * @param id The ID of the item to add
 * @param type The type of item to add
 */
data class AddToQueueParams(val id: String,
                            val type: QueueItemType)
