/*
 * Single-field data class holding a coupon name.
 */
package com.norrivan.domain

data class Content(val couponName: String)
