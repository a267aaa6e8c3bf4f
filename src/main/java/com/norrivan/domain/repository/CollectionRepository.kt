/*
 * Fetches a collection by identifier, either whole or one page at a time.
 */
package com.norrivan.domain.repository

import com.norrivan.domain.Collection
import com.norrivan.domain.Result
import io.reactivex.Observable

interface CollectionRepository {
    fun getCollection(identifier: String): Observable<Result<Collection>>
    /**
     * pageSize is nullable, so callers may omit it; the implementation decides what null means.
     */
    fun getCollection(identifier: String, page: Int, pageSize: Int?): Observable<Result<Collection>>
}
