/*
 * Deletes the license tied to a movie id, returning only a Result.
 */
package com.norrivan.domain.repository

import com.norrivan.domain.Result
import io.reactivex.Observable

interface LicenseRepository {
    fun delete(movieId: String): Observable<Result<Unit>>
}
