/*
 * Loads a page of a collection and, with eager loading, swaps each listed item for its own fetched
 * collection. Repository errors become stream errors, and each page's total count is stored per
 * identifier. Item fetches run concurrently, so results carry their original position and are
 * re-sorted within each pageSize group.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.Collection
import com.norrivan.domain.Result
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.CollectionRepository
import io.reactivex.Observable

/**
 * Unlike the other use cases here, it hands the session interactor to UseCase along with the
 * execution scheduler.
 */
class GetCollections(
    private val collectionRepository: CollectionRepository,
    getSession: GetSessionInteractor,
    schedulerProvider: SchedulerProvider
) : UseCase<List<Collection>, GetCollectionParams>(
    schedulerProvider.executionScheduler, getSession
),
    GetCollectionsInteractor {

    /**
     * Written on every fetched page, so an identifier's entry holds the count from its latest
     * page; nothing here removes entries.
     */
    override val totalCount: MutableMap<String, Int> = mutableMapOf()

    override fun observable(params: GetCollectionParams): Observable<List<Collection>> =
        getCollection(params)
            .switchMap { collection ->
                if (params.eagerLoad) {
                    // switchMap drops the item fetches still running for an earlier collection if
                    // the repository emits a new one.
                    continueFetching(collection)
                } else {
                    // Without eager loading, the page's collection itself passes through at
                    // position 0.
                    Observable.just(
                        CollectionTuple(0, collection)
                    )
                }
            }
            .buffer(params.pageSize)
            .map { collections ->
                collections.apply {
                    // buffer emits a list once pageSize results arrive, plus any remainder on
                    // completion; pageSize 8 with 10 items gives lists of 8 and 2, each sorted
                    // only within itself.
                    if (size > 1) {
                        sortBy { it.index }
                    }
                }.map { it.media }
            }

    private fun getCollection(params: GetCollectionParams) =
        collectionRepository.getCollection(params.identifier, params.page, params.pageSize)
            .switchMap { mediaResult ->
                when (mediaResult) {
                    is Result.Success -> Observable.just(mediaResult.data)
                    is Result.Error -> Observable.error(mediaResult.error)
                }
            }
            .doOnNext {
                // Runs on the shared map before the switchMap in observable sees the collection.
                totalCount[params.identifier] = it.totalCount
            }

    // Loads the collection behind each item, keeping the item's position so results can be re-sorted.
    private fun continueFetching(collection: Collection) =
        collection.items
            .mapIndexed { i, s -> CollectionTuple(i, s) }
            .let { Observable.fromArray(*it.toTypedArray()) }
            .flatMap { shortName ->
                collectionRepository.getCollection(shortName.media.shortName)
                    .map { CollectionTuple(shortName.index, it) }
                    .switchMap { t ->
                        when (val mediaResult = t.media) {
                            is Result.Success -> mediaResult.data
                                .let { media ->
                                    Collection(
                                        media.id,
                                        shortName.media.shortName,
                                        media.title,
                                        media.description,
                                        media.synopsis,
                                        media.image,
                                        media.items,
                                        media.totalCount
                                    )
                                }
                                .let { Observable.just(CollectionTuple(t.index, it)) }
                            is Result.Error -> Observable.error(mediaResult.error)
                        }
                    }
            }

    /**
     * Pairs a value with its position in the original item list.
     */
    @Suppress("DataClassPrivateConstructor")
    private data class CollectionTuple<out T> internal constructor(
        val index: Int,
        val media: T
    )
}
