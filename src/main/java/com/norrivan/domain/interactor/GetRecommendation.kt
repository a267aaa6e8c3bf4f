/*
 * Requests recommendations for an id and an item type and returns the repository's Result stream
 * as it is. Unlike GetMovies, Success and Error both reach subscribers as values instead of being
 * unwrapped into data or a stream error.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.RecommendationItemsCollection
import com.norrivan.domain.Result
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.RecommendationRepository

import io.reactivex.Observable

class GetRecommendation(private val recommendationRepository: RecommendationRepository,
                        schedulerProvider: SchedulerProvider) : UseCase<Result<RecommendationItemsCollection>, GetRecommendationParams>(schedulerProvider.executionScheduler), GetRecommendationInteractor {
    override fun observable(params: GetRecommendationParams): Observable<Result<RecommendationItemsCollection>> {
        return recommendationRepository.getRecommendations(params.id,
                params.itemType)
    }
}
