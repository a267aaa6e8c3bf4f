/*
 * Names what to recommend for: an item id plus its CollectionItemType.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.CollectionItemType

data class GetRecommendationParams(val id: String,
                                   val itemType: CollectionItemType)
