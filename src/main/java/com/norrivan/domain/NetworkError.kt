/*
 * An ApiError that passes its messages and errors, both empty by default, upward.
 */
package com.norrivan.domain

class NetworkError(
    override val messages: List<String> = emptyList(),
    override val errors: List<Error> = emptyList()
) : ApiError(messages, errors)
