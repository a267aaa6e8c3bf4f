/*
 * Classifies a throwable as an auth or network failure, looking inside RxJava CompositeException
 * wrappers so that one matching inner error is enough.
 */
package com.norrivan.domain

import io.reactivex.exceptions.CompositeException

fun Throwable.isAuthError() = if (this is CompositeException) {
    exceptions.any { it is UnauthorizedError }
} else if (this is UnauthorizedError) {
    true
} else {
    false
}

fun Throwable.isNetworkError() = if (this is CompositeException) {
    exceptions.any { it is NetworkError }
} else if (this is NetworkError) {
    true
} else {
    false
}
