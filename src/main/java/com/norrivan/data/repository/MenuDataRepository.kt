/*
 * Builds the app menu by fetching a fixed page of the "menu-v2" collection with the latest token
 * and turning each entity into a MenuItem.
 */
package com.norrivan.data.repository

import com.norrivan.data.source.CollectionDataSource
import com.norrivan.domain.MenuItem
import com.norrivan.domain.Result
import com.norrivan.domain.repository.MenuRepository
import io.reactivex.Observable

class MenuDataRepository(private val tokenObservable: Observable<String>, private val collectionDataSource: CollectionDataSource): MenuRepository {

    override fun get(): Observable<Result<List<MenuItem>>> {

        return tokenObservable.switchMap{ collectionDataSource.getCollection(it, MENU, FIRST_PAGE, DEFAULT_PAGE_SIZE) }
                              .map {
                                  // A missing title, _4_4 small icon or name becomes "", and a
                                  // null item list becomes an empty list. For example, an item
                                  // with no icon still keeps its title and name.
                                  it.collection
                                    .items
                                    ?.map {
                                        entity ->
                                            MenuItem((entity.content?.title ?: ""), (entity.content?.images?.icon?._4_4?.small ?: ""), (entity.content?.name ?: ""))
                                        }
                                    ?: emptyList<MenuItem>()
                              }
                              .retrofitResponseToResult()
    }

    /**
     * Together these request page 1 with page size 5, so the menu gets at most the first five
     * items.
     */
    companion object {
        private const val FIRST_PAGE = 1
        private const val DEFAULT_PAGE_SIZE = 5
        private const val MENU = "menu-v2"
    }
}
