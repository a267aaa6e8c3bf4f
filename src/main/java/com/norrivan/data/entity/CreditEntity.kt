/*
 * Describes one credit through a name, a role and a CreditType.
 */
package com.norrivan.data.entity

data class CreditEntity(
    val name: String,
    val role: String,
    val type: CreditType
)
