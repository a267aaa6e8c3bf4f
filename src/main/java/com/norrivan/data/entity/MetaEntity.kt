/*
 * Holds a total count that MoviesCollectionEntity pairs with its movie list.
 */
package com.norrivan.data.entity

data class MetaEntity(val totalCount: Int)
