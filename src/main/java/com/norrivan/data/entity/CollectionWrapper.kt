/*
 * Pairs a CollectionEntity with its MetaEntity, both required and non-null.
 */
package com.norrivan.data.entity

data class CollectionWrapper(
    val collection: CollectionEntity,
    val meta: MetaEntity
)
