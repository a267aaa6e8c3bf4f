/*
 * Request parameters for collections: identifier, page, page size (default 8) and eager item
 * loading.
 */
package com.norrivan.domain.interactor

data class GetCollectionParams(
    val identifier: String = "",
    val page: Int = 1,
    val pageSize: Int = PAGE_SIZE,
    val eagerLoad: Boolean = true
) {
    companion object {
        const val PAGE_SIZE = 8
    }
}
