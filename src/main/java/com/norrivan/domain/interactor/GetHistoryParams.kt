/*
 * Paging input for history requests: page 1 and eight items by default.
 */
package com.norrivan.domain.interactor

data class GetHistoryParams(val page: Int = 1, val pageSize: Int = PAGE_SIZE) {
    companion object {
        const val PAGE_SIZE = 8
    }
}
