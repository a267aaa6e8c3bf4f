/*
 * Bundles a MyListItems queue with a MetaEntity; both fields are required.
 */
package com.norrivan.data.entity

data class QueueCollectionEntity(
    val queue: MyListItems,
    val meta: MetaEntity
)
