/*
 * Models an outcome as either a success carrying data or an error.
 */
package com.norrivan.domain

sealed class Result<out T> {


    data class Success<out T>(val data: T) : Result<T>()
    /**
     * The throwable defaults to a new Exception, so every Error carries one.
     */
    data class Error<out T>(val error: ApiError, val throwable: Throwable = Exception()) : Result<T>()

}
