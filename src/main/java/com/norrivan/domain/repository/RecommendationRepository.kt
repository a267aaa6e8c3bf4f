/*
 * Fetches recommendations for an item id, with the item type telling the lookup what kind of item
 * the id names.
 */
package com.norrivan.domain.repository

import com.norrivan.domain.CollectionItemType
import com.norrivan.domain.RecommendationItemsCollection
import com.norrivan.domain.Result
import io.reactivex.Observable

interface RecommendationRepository {
    fun getRecommendations(id: String, itemType: CollectionItemType): Observable<Result<RecommendationItemsCollection>>
}
