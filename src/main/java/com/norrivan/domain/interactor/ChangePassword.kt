/*
 * Changes the user's password through the user repository and turns each Result into a plain
 * emission or a stream error.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.Result
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.UserRepository

import io.reactivex.Observable

class ChangePassword(private val userRepository: UserRepository,
                     getSession:GetSessionInteractor,
                     schedulerProvider: SchedulerProvider)
    : UseCase<Unit, ChangePasswordParams>(schedulerProvider.executionScheduler, getSession), ChangePasswordInteractor {
    /**
     * switchMap drops an earlier inner stream when a new result arrives, but Observable.just
     * completes at once, so no result is lost.
     */
    override fun observable(params: ChangePasswordParams) = userRepository.changePassword(params).switchMap { result ->
        when (result) {
            is Result.Success -> Observable.just(result.data)
            is Result.Error -> Observable.error(result.error)
        }
    }
}
