/*
 * Carries one required couponName string and no other fields.
 */
package com.norrivan.data.entity

data class Content(
    val couponName: String
)
