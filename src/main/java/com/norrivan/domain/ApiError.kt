/*
 * Base error Throwable holding API messages plus optional error objects, which default to empty.
 */
package com.norrivan.domain

open class ApiError(open val messages: List<String>, open val errors: List<Error> = emptyList()) : Throwable()
