/*
 * The map is mutable and exposed, so callers may read or write its entries.
 */
package com.norrivan.domain.interactor

/**
 * Total item count per term or identifier, filled as pages arrive.
 */
interface HasTotalCount {
    val totalCount: MutableMap<String, Int>
}
