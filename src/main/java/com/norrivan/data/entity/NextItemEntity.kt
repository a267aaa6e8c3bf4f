/*
 * Carries only the id string of a next item.
 */
package com.norrivan.data.entity

data class NextItemEntity(
    val id: String
)
