/*
 * ApiError subtype named for conflicts, carrying only its messages.
 */
package com.norrivan.domain

class ConflictError(override val messages: List<String>) : ApiError(messages)
