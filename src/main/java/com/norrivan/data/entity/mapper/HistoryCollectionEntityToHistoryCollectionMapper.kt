/*
 * Turns a history response entity into a HistoryCollection of MyListCollectionItem values plus the
 * reported total count. Unlike the other collection mappers here, it gives no defaults for items,
 * type or most content fields and throws when the type is null or unknown.
 */
package com.norrivan.data.entity.mapper

import com.norrivan.data.entity.HistoryCollectionEntity
import com.norrivan.data.entity.MyListEntity
import com.norrivan.domain.CollectionItemType
import com.norrivan.domain.HistoryCollection
import com.norrivan.domain.MyListCollectionItem

class HistoryCollectionEntityToHistoryCollectionMapper {
    companion object {
        fun map(historyCollectionEntity: HistoryCollectionEntity): HistoryCollection {
            return HistoryCollection(
                buildMyListCollectionItems(historyCollectionEntity.history.items),
                historyCollectionEntity.meta.totalCount
            )
        }

        private fun buildMyListCollectionItems(queueEntityList: List<MyListEntity>): List<MyListCollectionItem> {
            val collection = ArrayList<MyListCollectionItem>(queueEntityList.size)
            queueEntityList.forEach {
                // The type is upper-cased with the default locale and passed straight to valueOf,
                // so null throws NullPointerException and unknown names throw
                // IllegalArgumentException. Duration is divided by 60 and rounded half up, e.g.
                // 5430 gives 90.5, then 91.
                val collectionItem = MyListCollectionItem(
                    it.content.id,
                    CollectionItemType.valueOf(it.type!!.toUpperCase()),
                    it.content.title,
                    it.content.images.storyArt._16_9?.medium,
                    it.content.releaseYear,
                    rating = it.content.mpaaRating,
                    duration = Math.round(it.content.duration / 60.0).toInt(),
                    deleteId = it.id ?: "",
                    playListId = it.content.playlist_id,
                    movieId = it.content.movieId
                )
                collection.add(collectionItem)
            }

            return collection
        }
    }
}
