/*
 * Wraps a season's content in a single outer field.
 */
package com.norrivan.data.entity

data class SeasonEntity(
    val content: SeasonEntityContent
)
