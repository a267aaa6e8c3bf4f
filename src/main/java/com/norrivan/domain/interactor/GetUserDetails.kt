/*
 * Reads the user's details from the user repository and unwraps each Result, passing the data on
 * and turning an Error into a stream error.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.Result
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.UserDetails
import com.norrivan.domain.repository.UserRepository

import io.reactivex.Observable

class GetUserDetails(
    private val userRepository: UserRepository,
    getSession: GetSessionInteractor,
    schedulerProvider: SchedulerProvider
) : UseCase<UserDetails, Unit>(schedulerProvider.executionScheduler, getSession),
    GetUserDetailsInteractor {

    /**
     * concatMap keeps results in repository order; after an Error, no later result is emitted.
     */
    override fun observable(params: Unit): Observable<UserDetails> =
        userRepository
            .get()
            .concatMap { result ->
                when (result) {
                    is Result.Success -> Observable.just(result.data)
                    is Result.Error -> Observable.error(result.error)
                }
            }
}
