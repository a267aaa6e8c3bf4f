/*
 * Use case yielding a RecommendationItemsCollection inside Result, built from
 * GetRecommendationParams.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.RecommendationItemsCollection
import com.norrivan.domain.Result

interface GetRecommendationInteractor : UseCaseInteractor<Result<RecommendationItemsCollection>, GetRecommendationParams>
