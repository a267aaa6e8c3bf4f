/*
 * Extension helpers lift any value into a Success, or a throwable into an Error.
 */
package com.norrivan.domain

fun <T> T.asResult(): Result<T> {
    return Result.Success(this)
}

fun <T> Throwable.asResult(error: ApiError): Result<T> {
    return Result.Error(error, this)
}
