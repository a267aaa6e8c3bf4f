/*
 * Deletes a movie license with the latest token from the stream.
 */
package com.norrivan.data.repository

import com.norrivan.data.source.LicenseDataSource
import com.norrivan.domain.Result
import com.norrivan.domain.repository.LicenseRepository
import io.reactivex.Observable

class LicenseDataRepository(private val tokenObservable: Observable<String>, private val licenseDataSource: LicenseDataSource): LicenseRepository {
    override fun delete(movieId: String): Observable<Result<Unit>> {
        // delete returns a Completable, which has no value to wrap, so andThen emits Unit once it
        // completes and the result becomes Result<Unit>.
        return tokenObservable.switchMap { licenseDataSource.delete(it, movieId).andThen(Observable.just(Unit)) }
                              .retrofitResponseToResult()
    }
}
