/*
 * Flattens a CollectionItemEntity into a domain CollectionItem, reading most fields from its
 * optional content block and deep links. Every missing value along a nested path becomes an empty
 * string, so no null from the entity reaches the result.
 */
package com.norrivan.data.entity.mapper

import com.norrivan.data.entity.CollectionItemEntity
import com.norrivan.domain.CollectionItem
import com.norrivan.domain.CollectionItemType

class CollectionItemEntityToCollectionItemMapper {
    companion object {
        fun map(collectionItemEntity: CollectionItemEntity): CollectionItem {
            val id = collectionItemEntity.content?.id ?: ""
            val shortName = collectionItemEntity.content?.shortName ?: ""
            val title = collectionItemEntity.content?.title ?: ""
            val description = collectionItemEntity.content?.description ?: ""
            val synopsis = collectionItemEntity.content?.synopsis ?: ""
            // The type is upper-cased with the default locale and matched by exact name, so
            // "movie" becomes MOVIE only if that constant exists; null or unmatched types give
            // UNKNOWN.
            val type = collectionItemEntity.type?.toUpperCase()?.toCollectionItemType() ?: CollectionItemType.UNKNOWN
            val imageMedium169 = collectionItemEntity.content?.images?.storyArt?._16_9?.medium ?: ""
            val imageMedium166 = collectionItemEntity.content?.images?.storyArt?._16_6?.medium ?: ""
            val hlspath = collectionItemEntity.content?.hlspath ?: ""
            val navigate = collectionItemEntity.content?.deepLinks?.universal?.navigate ?: ""
            val playlistId = collectionItemEntity.content?.playlistId ?: ""
            val play = collectionItemEntity.content?.deepLinks?.universal?.play ?: ""
            val action = collectionItemEntity.action ?: ""

            // The first seven arguments are positional and must follow the CollectionItem
            // constructor order; the rest are named.
            return CollectionItem(
                id,
                title,
                type,
                imageMedium169,
                imageMedium166,
                description,
                synopsis,
                shortName = shortName,
                trailerUrl = hlspath,
                playlistId = playlistId,
                playDeepLink = play,
                navigateDeepLink = navigate,
                action = action
            )
        }
    }
}
