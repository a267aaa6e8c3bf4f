/*
 * Fetches a collection by identifier for each emitted auth token and maps the wrapped response
 * into a domain Collection, reported through retrofitResponseToResult. The single-argument
 * overload asks for page 1 with page size 0. Because of switchMap, a newly emitted token replaces
 * any request still pending.
 */
package com.norrivan.data.repository

import com.norrivan.data.entity.mapper.CollectionWrapperToCollectionMapper
import com.norrivan.data.source.CollectionDataSource
import com.norrivan.domain.Collection
import com.norrivan.domain.Result
import com.norrivan.domain.repository.CollectionRepository

import io.reactivex.Observable

class CollectionDataRepository(private val tokenObservable: Observable<String>,
                               private val collectionDataSource: CollectionDataSource) : CollectionRepository {

    companion object {
        private const val FIRST_PAGE = 1
        /**
         * Sent as the page size by the identifier-only overload. How 0 is read is left to the data
         * source.
         */
        private const val DEFAULT_PAGE_SIZE = 0
    }

    override fun getCollection(identifier: String): Observable<Result<Collection>> {
        return getCollection(
                identifier = identifier,
                page = FIRST_PAGE,
                pageSize = DEFAULT_PAGE_SIZE)
    }

    override fun getCollection(identifier: String,
                               page: Int,
                               pageSize: Int?): Observable<Result<Collection>> {
        val observable = tokenObservable
                .switchMap { collectionDataSource.getCollection(it, identifier, page, pageSize) }
                .map { CollectionWrapperToCollectionMapper.map(it) }

        return retrofitResponseToResult(observable)
    }

}
