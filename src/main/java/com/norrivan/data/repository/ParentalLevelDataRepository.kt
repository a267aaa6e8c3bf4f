/*
 * Fetches parental levels with the latest token from tokenObservable, maps each response to the
 * domain collection and wraps it as a Result, so HTTP and connectivity failures become error
 * Results.
 */
package com.norrivan.data.repository

import com.norrivan.data.entity.mapper.ParentalLevelWrapperToParentalLevel
import com.norrivan.data.source.ParentalLevelDataSource
import com.norrivan.domain.ParentalLevelsCollection
import com.norrivan.domain.Result
import com.norrivan.domain.repository.ParentalLevelRepository
import io.reactivex.Observable

class ParentalLevelDataRepository(
    private val tokenObservable: Observable<String>,
    private val parentalLevels: ParentalLevelDataSource
) : ParentalLevelRepository {
    override fun get(): Observable<Result<ParentalLevelsCollection>> = tokenObservable
        .switchMap { oauthToken ->
            parentalLevels.get(oauthToken)
        }
        .map {
            ParentalLevelWrapperToParentalLevel.map(it)
        }.retrofitResponseToResult()
}
