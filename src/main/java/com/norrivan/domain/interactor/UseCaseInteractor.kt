/*
 * Contract for use cases: parameters go in and an RxJava Observable of results comes out.
 */
package com.norrivan.domain.interactor

import io.reactivex.Observable

interface UseCaseInteractor<TReturn, in Params> {
    fun execute(params: Params): Observable<TReturn>
}
