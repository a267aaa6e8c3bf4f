/*
 * One collection entry: nullable content, type and action, all defaulting to null.
 */
package com.norrivan.data.entity

data class CollectionItemEntity(
        var content : CollectionItemEntityContent? = null,
        var type : String? = null,
        var action : String? = null)
