/*
 * Matches a string exactly against CollectionItemType names, returning UNKNOWN instead of letting
 * valueOf throw; the JvmName function wraps the extension.
 */
package com.norrivan.data.entity.mapper

import com.norrivan.domain.CollectionItemType

fun String.toCollectionItemType(): CollectionItemType {
    val exists = CollectionItemType.values().any { it.toString() == this }
    return if(exists) CollectionItemType.valueOf(this) else CollectionItemType.UNKNOWN
}

@JvmName("toCollectionItemTypeOf")
fun toCollectionItemType(type: String): CollectionItemType = type.toCollectionItemType()
