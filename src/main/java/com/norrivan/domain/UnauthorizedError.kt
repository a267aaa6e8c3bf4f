/*
 * Marks an API failure as unauthorized; isAuthError matches this type directly or inside a
 * CompositeException.
 */
package com.norrivan.domain

class UnauthorizedError(
    override val messages: List<String>,
    override val errors: List<Error>
) : ApiError(messages, errors)
