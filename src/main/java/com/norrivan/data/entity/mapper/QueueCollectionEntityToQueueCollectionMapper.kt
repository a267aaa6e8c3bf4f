/*
 * Converts a queue collection entity into a QueueCollection, mapping each queued entry to a
 * MyListCollectionItem and carrying the meta total count through.
 */
package com.norrivan.data.entity.mapper

import com.norrivan.data.entity.MyListEntity
import com.norrivan.data.entity.QueueCollectionEntity
import com.norrivan.domain.CollectionItemType
import com.norrivan.domain.MyListCollectionItem
import com.norrivan.domain.QueueCollection

class QueueCollectionEntityToQueueCollectionMapper {
    companion object {
        fun map(queueCollectionEntity: QueueCollectionEntity):
            QueueCollection =
            QueueCollection(
                buildMyListCollectionItems(queueCollectionEntity.queue.items),
                queueCollectionEntity.meta.totalCount
            )

        private fun buildMyListCollectionItems(queueEntityList: List<MyListEntity>):
            List<MyListCollectionItem> {
            // Arguments are positional, so their order must match MyListCollectionItem's
            // constructor parameters.
            return queueEntityList.map {
                // A null type throws NullPointerException, and a name with no matching
                // CollectionItemType constant throws IllegalArgumentException. Duration is divided
                // by 60 and rounded half up: 5430 gives 90.5, then 91.
                MyListCollectionItem(
                    it.content.id,
                    CollectionItemType.valueOf(it.type!!.uppercase()),
                    it.content.title,
                    it.content.images.storyArt._16_9?.medium,
                    it.content.releaseYear,
                    it.content.years,
                    it.content.mpaaRating,
                    Math.round(it.content.duration / 60.0).toInt(),
                    it.content.currentUser.queuedItemId,
                    it.content.playlist_id,
                    it.content.movieId
                )
            }
        }
    }
}
