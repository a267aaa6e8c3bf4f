/*
 * Creates a user through the user repository and invalidates the session after each emitted
 * Result.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.Result
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.UserRepository

class CreateUser(private val userRepository : UserRepository,
                 private val getSession: GetSessionInteractor,
                 schedulerProvider: SchedulerProvider)
    : UseCase<Result<Unit>, CreateUserParams>(schedulerProvider.executionScheduler), CreateUserInteractor {

    /**
     * Results pass through without unwrapping, so an Error arrives as a value and still triggers
     * invalidate.
     */
    override fun observable(params: CreateUserParams)
        = userRepository.create(params).doOnNext { getSession.invalidate() }
}
