/*
 * Collects the message strings alongside a list of ErrorEntity items, each naming its source.
 */
package com.norrivan.data.entity

data class ErrorResponseEntity(
    val messages: List<String>,
    val errors: List<ErrorEntity>
)
