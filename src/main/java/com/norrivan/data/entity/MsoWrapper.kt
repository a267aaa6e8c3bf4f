/*
 * Wraps a list of the domain-layer Mso type, not the Mso entity declared in this package.
 */
package com.norrivan.data.entity

data class MsoWrapper(
    val msos: List<com.norrivan.domain.Mso>
)
