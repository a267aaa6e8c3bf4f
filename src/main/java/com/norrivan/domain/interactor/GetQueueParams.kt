/*
 * Queue paging parameters, defaulting to page 1 with 16 items.
 */
package com.norrivan.domain.interactor

data class GetQueueParams(val page: Int = 1, val pageSize: Int = PAGE_SIZE) {
    companion object {

        const val PAGE_SIZE = 16
    }
}
