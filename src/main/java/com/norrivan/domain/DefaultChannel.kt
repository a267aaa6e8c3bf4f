/*
 * Default channel reference with a nullable id and program ids that default to empty.
 */
package com.norrivan.domain

data class DefaultChannel(
    val id : Long?,
    val programsId: List<Long> = emptyList()
)
