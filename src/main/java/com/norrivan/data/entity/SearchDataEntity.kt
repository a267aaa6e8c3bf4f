/*
 * Bundles search result data with its metadata in one immutable value.
 */
package com.norrivan.data.entity

data class SearchDataEntity(val data: SearchData, val meta: MetaEntity)
