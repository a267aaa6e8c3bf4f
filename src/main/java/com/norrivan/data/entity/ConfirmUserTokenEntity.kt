/*
 * Wraps a single non-null confirmUserToken string that has no default.
 */
package com.norrivan.data.entity

data class ConfirmUserTokenEntity(
    val confirmUserToken: String
)
