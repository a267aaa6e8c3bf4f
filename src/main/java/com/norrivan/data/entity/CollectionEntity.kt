/*
 * Every field has a default (id 0, the rest null), so it can be built with no arguments.
 */
package com.norrivan.data.entity

data class CollectionEntity(
        var id: Int = 0,
        var shortName: String? = null,
        var title: String? = null,
        var description: String? = null,
        var synopsis: String? = null,
        var images: Images? = null,
        var items : List<CollectionItemEntity>? = null
)
