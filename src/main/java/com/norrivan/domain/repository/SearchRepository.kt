/*
 * Searches by term, one page at a time.
 */
package com.norrivan.domain.repository

import com.norrivan.domain.Collection
import com.norrivan.domain.Result
import io.reactivex.Observable

interface SearchRepository {
    /**
     * Defaults ask for page 1 with 16 results per page and an empty supported-types list.
     */
    fun get(
            term: String,
            page: Int = 1,
            per: Int = 16,
            supportedTypes: List<String> = emptyList()
    ): Observable<Result<Collection>>
}
