/*
 * Turns a list of recommended entries into a RecommendationItemsCollection of CollectionItem
 * values, one per entry in input order.
 */
package com.norrivan.data.entity.mapper

import com.norrivan.data.entity.MyListEntity
import com.norrivan.domain.CollectionItem
import com.norrivan.domain.RecommendationItemsCollection
import java.util.Locale

class RecommendationEntityToRecommendationMapper {
    companion object {
        /**
         * An empty input gives a collection with an empty item list.
         */
        fun map(recommendationsItemEntity: List<MyListEntity>): RecommendationItemsCollection {
            return RecommendationItemsCollection(buildRecommendationItems(recommendationsItemEntity))
        }

        private fun buildRecommendationItems(recommendationItems: List<MyListEntity>):
            List<CollectionItem> {
            // If the 16:9 story art variant is missing, toString on the null medium value yields
            // the text "null", not a null image. Duration is passed through unchanged, whereas the
            // queue mapper divides it by 60 and rounds.
            return recommendationItems.map {
                // A null type throws NullPointerException. The type is uppercased with the
                // root locale before conversion. background is always empty.
                // recommendationId comes from the entity's placement id.
                CollectionItem(
                    id = it.content.id,
                    title = it.content.title,
                    image = it.content.images.storyArt._16_9?.medium.toString(),
                    landscapeImage = "",
                    rating = it.content.mpaaRating,
                    duration = it.content.duration,
                    releaseYear = it.content.releaseYear,
                    type = toCollectionItemType(it.type!!.uppercase(Locale.ROOT)),
                    placementId = it.meta.recommendation.placementId
                )
            }
        }
    }
}
