/*
 * Converts a CollectionWrapper into a domain Collection, taking descriptive fields from its
 * collection part and the total count from its meta part. Each item goes through
 * CollectionItemEntityToCollectionItemMapper, and absent strings default to empty.
 */
package com.norrivan.data.entity.mapper

import com.norrivan.data.entity.CollectionItemEntity
import com.norrivan.data.entity.CollectionWrapper
import com.norrivan.domain.Collection
import com.norrivan.domain.CollectionItem

class CollectionWrapperToCollectionMapper {

    companion object {
        fun map(collectionWrapper: CollectionWrapper): Collection {
            // The id is passed through as is, with no empty-string default like the text fields
            // below.
            val id = collectionWrapper.collection.id
            val shortName = collectionWrapper.collection.shortName ?: ""
            val title = collectionWrapper.collection.title ?: ""
            val description = collectionWrapper.collection.description ?: ""
            val synopsis = collectionWrapper.collection.synopsis ?: ""
            val imageSmall = collectionWrapper.collection.images?.icon?._4_4?.small ?: ""
            val collectionItems = buildCollectionItems(collectionWrapper.collection.items)
            val totalCount = collectionWrapper.meta.totalCount

            return Collection(
                id,
                shortName,
                title,
                description,
                synopsis,
                imageSmall,
                collectionItems,
                totalCount
            )
        }

        /**
         * Keeps the source order of items; a null list yields an empty list rather than null.
         */
        private fun buildCollectionItems(items: List<CollectionItemEntity>?): List<CollectionItem> {
            val list = mutableListOf<CollectionItem>()
            items?.forEach {
                list.add(CollectionItemEntityToCollectionItemMapper.map(it))
            }

            return list
        }


    }
}
