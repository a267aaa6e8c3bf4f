/*
 * Groups a duration in seconds with three text fields, none nullable.
 */
package com.norrivan.data.entity

data class Soon(
        val seconds: Double,
        val chrono: String,
        val fullText: String,
        val message: String
)
