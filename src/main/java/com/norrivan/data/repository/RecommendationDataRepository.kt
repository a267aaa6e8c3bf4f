/*
 * Picks a recommendations request by item type. Movies and series each use their own data-source
 * call with the latest token, while every other type gets a fixed empty entity and never
 * subscribes to tokenObservable. All branches share one mapping of recommendations.items to the
 * domain collection and one retrofitResponseToResult wrapping.
 */
package com.norrivan.data.repository

import com.norrivan.data.entity.RecommendationsEntity
import com.norrivan.data.entity.mapper.RecommendationEntityToRecommendationMapper
import com.norrivan.data.source.RecommendationsDataSource
import com.norrivan.domain.CollectionItemType
import com.norrivan.domain.RecommendationItemsCollection
import com.norrivan.domain.Result
import com.norrivan.domain.repository.RecommendationRepository
import io.reactivex.Observable

class RecommendationDataRepository(
    private val tokenObservable: Observable<String>,
    private val recommendationsDataSource: RecommendationsDataSource
) :
    RecommendationRepository {
    override fun getRecommendations(
        id: String,
        itemType: CollectionItemType
    ): Observable<Result<RecommendationItemsCollection>> {
        return when (itemType) {
            CollectionItemType.MOVIE -> {
                tokenObservable.switchMap {
                    recommendationsDataSource.getMoviesRecommendations(it, id)
                }
            }
            CollectionItemType.SERIES -> {
                tokenObservable.switchMap {
                    recommendationsDataSource.getSeriesRecommendations(it, id)
                }
            }
            else -> {
                // This emits once and completes, so unsupported types get a single Result built
                // from RecommendationsEntity.EMPTY rather than an error.
                Observable.just(RecommendationsEntity.EMPTY)
            }
        }.map {
            RecommendationEntityToRecommendationMapper.map(it.recommendations.items)
        }.retrofitResponseToResult()
    }
}
