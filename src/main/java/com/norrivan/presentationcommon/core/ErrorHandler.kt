/*
 * Contract for logging errors and handling them with or without retry.
 */
package com.norrivan.presentationcommon.core

interface ErrorHandler {
    fun log(error: Throwable)
    val onError: (Throwable) -> Unit
    val onRetriableError: (Throwable, () -> Unit) -> Unit
}
