/*
 * Runs a paged search for the latest session token and reshapes the response into one domain
 * Collection of items. Each token emitted by the injected observable starts a new request through
 * switchMap. The response is then mapped item by item, and retrofitResponseToResult wraps the
 * stream into a Result.
 */
package com.norrivan.data.repository

import com.norrivan.data.source.SearchDataSource
import com.norrivan.domain.Collection
import com.norrivan.domain.CollectionItem
import com.norrivan.domain.CollectionItemType
import com.norrivan.domain.Result
import com.norrivan.domain.repository.SearchRepository
import io.reactivex.Observable

class SearchDataRepository(private val tokenObserver: Observable<String>,
                           private val searchDataSource: SearchDataSource) : SearchRepository {
  override fun get(term: String, page: Int, per: Int, supportedTypes: List<String>): Observable<Result<Collection>> {
    // switchMap drops an in-flight search when a new token arrives, so only the newest token's
    // response reaches the mapper; supported types are sent comma-joined, e.g. ["A","B"] becomes
    // "A,B".
    val observable = tokenObserver.switchMap { token ->
      searchDataSource.search(token, term, page, per, supportedTypes.joinToString(","))
    }.map { searchCollection ->
      Collection(0, "search_short_name", "Search Results", "Results for $term", "", "image", searchCollection.data.items.map {
        // Missing 16:9 story art yields empty image strings rather than null.
        CollectionItem(id = it.content.id, title = it.content.title, type = buildItemType(it.type?.toUpperCase()), image = it.content.images.storyArt._16_9?.large ?: "",
            landscapeImage = it.content.images.storyArt._16_9?.medium ?: "", releaseYear = it.content.releaseYear, years = it.content.years
            ?: "", duration = it.content.duration, rating = it.content.mpaaRating)
      }, searchCollection.meta.totalCount)
    }
    return retrofitResponseToResult(observable)
  }

  private fun buildItemType(itemType: String?): CollectionItemType {
    // The type is upper-cased and compared with the enum names exactly, e.g. "series" becomes
    // "SERIES" and is used only if such a constant exists; a null or unmatched type falls back to
    // UNKNOWN instead of reaching valueOf.
    val exists = CollectionItemType.values().any { type -> if (type.toString() == itemType) true else false }
    return if (exists) CollectionItemType.valueOf(itemType as String) else CollectionItemType.UNKNOWN
  }
}
