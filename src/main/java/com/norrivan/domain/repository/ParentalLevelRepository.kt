/*
 * Fetches the collection of parental levels as a single Result.
 */
package com.norrivan.domain.repository

import com.norrivan.domain.ParentalLevelsCollection
import com.norrivan.domain.Result
import io.reactivex.Observable

interface ParentalLevelRepository {
    fun get(): Observable<Result<ParentalLevelsCollection>>
}
